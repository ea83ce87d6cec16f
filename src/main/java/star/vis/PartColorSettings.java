package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Container for part color settings.
 *
 */
@StarBean(display = "Part Colors",
          hint = "Settings for using coloring information from parts."
         )
public class PartColorSettings extends ClientServerObject
{
    /**
     * Server property key shared by getColorMode and setColorMode, so both always address the same
     * property.
     */
    private static final String COLOR_MODE_ENUM_PROPERTY = "ColorMode";
    /**
     * Creates an (internal use only) instance of the object
     *
     * @param key (internal use only) server object key that contains server pointer
     */
    public PartColorSettings(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Specify the mode for part/cad colors
     *
     */
    public enum ColorMode implements Localizable, SerializableEnum
    {
        /**
         * Use part color and ignore colors from hierarchies.
         */
        @StarField("Geometry Part")
        GEOMETRY_PART(0),

        /**
         * Use only the surface colors.
         */
        @StarField("Part Surface")
        PART_SURFACE(1),

        /**
         * Combine part and surface colors.
         */

        @StarField("Composite Part")
        COMPOSITE(2),

        /**
         * Use the topmost color in the part hierarchy.
         */

        @StarField("Top Down in Hierarchy")
        TOP_DOWN(3),

        /**
         * Use the bottom most color in the part hierarchy.
         */
        @StarField("Bottom Up in Hierarchy")
        BOTTOM_UP(4);

        /**
         * Serialized code exposed through getValue. It happens to match declaration order here (0
         * to 4), but stored values depend on these numbers, not on ordinal().
         */
        private final int             value;
        private final String presentationName;

        private ColorMode(int value)
        {
            this.value = value;
            // The localized display name is fetched once, when the enum is initialized.
            presentationName = Localizer.getField(name());
        }

        @Override
        public int getValue()
        {
            return value;
        }

        @Override
        public String getPresentationName()
        {
            return presentationName;
        }

    }

    /**
     * Specifies the color mode.
     * <br/><b>Read/write access.</b>
     * @return color mode
     */
    @StarBeanProperty(display="Color Mode",
                      hint = "Specifies the mode by which the "
                           + "objects in the scene should be colored."
                     )
    public ColorMode getColorMode()
    {
        // Reads the server-side enum property and maps its stored code back to a ColorMode
        // constant.
        return getEnum(COLOR_MODE_ENUM_PROPERTY, ColorMode.class);
    }

    /**
     * Sets the Color Mode.
     *
     * @param value The Enumerated value.
     */
    public void setColorMode(final ColorMode value)
    {
        set(COLOR_MODE_ENUM_PROPERTY, value);
    }
}
