package star.common;

/**
 * Marker interface for objects that support the highlight action.
 */
public interface SupportsHighlightAction {
}
