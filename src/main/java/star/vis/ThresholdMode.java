/*
 * Four threshold modes with integer codes 0 to 3 in declaration order, each with a display name
 * that the Localizer looks up from the constant's name. ThresholdCreator compares and stores these
 * codes on parts.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Threshold type.
 */
public enum ThresholdMode implements Localizable, SerializableEnum
{
    @StarField("Between") BETWEEN_TAG(0),
    @StarField("Above Max") ABOVE_TAG(1),
    @StarField("Below Min") BELOW_TAG(2),
    @StarField("Outside") OUTSIDE_TAG(3);

    ThresholdMode(int value)
    {
        _value = value;
        _presentationName = Localizer.getField(name());
    }

    public int getValue()
    {
        return _value;
    }

    public String getPresentationName()
    {
        return _presentationName;
    }

    private final int _value;
    private final String _presentationName;
}
