package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class is used to define the scene icon toolbar sizes.
 *
 */
public enum SceneToolbarIconSize implements Localizable, SerializableEnum
{
    @StarField("Small")
    SMALL(0),

    @StarField("Medium")
    MEDIUM(1),

    @StarField("Large")
    LARGE(2);


    /**
     * The values are 0 to 2 in declaration order. Keep each number unchanged if constants are
     * added or reordered, since getValue() exposes this number rather than the ordinal.
     */
    private final int value;
    private final String presentationName;

    /**
     * Create an instance of this Enum.
     *
     * @param value The Java Enum ordinal.
     */
    private SceneToolbarIconSize(int value)
    {
        this.value = value;
        // The label is resolved once per constant, by its name, when the enum class is
        // initialised.
        this.presentationName = Localizer.getField(this.name());
    }

    /**
     * Get the Java Enum ordinal value.
     *
     * @return The Java Enum ordinal value.
     */
    public int getValue()
    {
        return this.value;
    }

    /**
     * Get the "presentation name" of this Enum value.
     *
     * @return The "presentation name" of this Enum value.
     */
    public String getPresentationName()
    {
        return this.presentationName;
    }
}
