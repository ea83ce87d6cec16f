package star.common;

/**
 * Object can have custom (Changeable) icon.
 */
public interface HasCustomizableIcon extends ProvidesIcon
{
    /** name of change reported */
    public static final String PROP_CUSTOM_ICON = "CustomIcon";

    /**
     * Returns object's icon.
     *
     * @return image to be used as icon
     */
    public StarImage getCustomizableIcon();

    /**
     * Sets object's icon to type default.
     */
    public void setIconToTypeDefault();
}
