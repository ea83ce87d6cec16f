package star.locale;

/**
 * Marker for classes whose localized keys are looked up by {@link Localizer}.
 */
public interface Keys {
}
