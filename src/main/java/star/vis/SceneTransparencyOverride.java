package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class is used to define the available scene global transparency modes.
 *
 */
public enum SceneTransparencyOverride implements Localizable, SerializableEnum
{
    @StarField("Make Scene Transparent")
    MAKE_SCENE_TRANSPARENT(1),

    @StarField("Make Scene Opaque")
    MAKE_SCENE_OPAQUE(2),

    /**
     * This constant is declared last but carries value 0, so ordinal() and getValue() differ for
     * every constant here. For example, MAKE_SCENE_TRANSPARENT has ordinal 0 and value 1. Always
     * use getValue() when storing or exchanging this mode.
     */
    @StarField("Use Displayer Property")
    USE_DISPLAYER_PROPERTY(0);


    private final int value;
    private final String presentationName;

    /**
     * Create an instance of this Enum.
     *
     * @param value The serialized value.
     */
    private SceneTransparencyOverride(int value)
    {
        this.value = value;
        // The label is resolved once per constant, by its name, when the enum class is
        // initialised.
        this.presentationName = Localizer.getField(this.name());
    }

    /**
     * Get the serialized value.
     *
     * @return The serialized value.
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
