package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This class is used to define the behavior of the selection toolbar
 * for picks and selections.
 *
 */
public enum SceneSelectionToolbarMode implements Localizable, SerializableEnum
{
    @StarField("No Toolbar")
    NO_TOOLBAR(0),

    @StarField("Fixed Left")
    FIXED_LEFT(1),

    @StarField("Fixed Bottom")
    FIXED_BOTTOM(2),

    @StarField("Flyout Left")
    FLYOUT_LEFT(3),

    @StarField("Flyout Bottom")
    FLYOUT_BOTTOM(4);


    /**
     * The value is fixed per constant and runs 0 to 4 in declaration order. Keep each number
     * unchanged when adding or reordering constants, because getValue() hands this number out
     * instead of the ordinal.
     */
    private final int value;
    private final String presentationName;

    /**
     * Create an instance of this Enum.
     *
     * @param value The Java Enum ordinal.
     */
    private SceneSelectionToolbarMode(int value)
    {
        this.value = value;
        // The label is looked up once, by constant name, when the enum class is initialised, and
        // is then cached for getPresentationName().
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
