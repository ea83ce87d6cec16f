package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Utility enum to determine how the displayer shall present parts.
 */
public enum DisplayerVisibilityOverride
    implements Localizable, SerializableEnum
{
    /**
     * The numbers are the values exchanged with Neo and do not follow declaration order.
     * USE_PART_PROPERTY is 0 although it is declared last.
     */
    @StarField("Show All Parts") SHOW_ALL_PARTS(1),
    @StarField("Hide All Parts") HIDE_ALL_PARTS(2),
    @StarField("Use Part Visibility Property") USE_PART_PROPERTY(0);

    /**
     * The value by which Neo knows this enum constant.
     */
    private final int value;

    /**
     * A user level name for this enum constant.
     */
    private final String presentationName;

    /**
     * Creates an enum constant with the supplied value.
     * @param value the value by which Neo knows this enum constant.
     */
    DisplayerVisibilityOverride(final int value)
    {
        this.value = value;
        // The presentation name is looked up by constant name, so renaming a constant needs a
        // matching localization key.
        this.presentationName = Localizer.getField(this.name());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getValue()
    {
        return this.value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPresentationName()
    {
        return this.presentationName;
    }
}
