package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class is used to define the available scene transparency methods.
 *
 */
public enum SceneTransparency implements Localizable, SerializableEnum
{
    @StarField("Alpha Blending")
    ALPHA_BLENDING(0),

    @StarField("Depth Peeling")
    DEPTH_PEELING(1);


    /**
     * The values are 0 and 1 in declaration order. Keep each number unchanged if constants are
     * added or reordered, since callers see getValue() and not the ordinal.
     */
    private final int value;
    private final String presentationName;

    /**
     * Create an instance of this Enum.
     *
     * @param value The Java Enum ordinal.
     */
    private SceneTransparency(int value)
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
