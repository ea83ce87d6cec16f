/*
 * Lists vector projection modes, stored in the displayer's Constrain property, each with a fixed
 * integer code and a localized name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum VectorProjectionMode implements Localizable, SerializableEnum
{
    /**
     * The deprecated int setConstrain maps codes 0, 1 and 2 back to these constants.
     */
    @StarField("None") NONE(0),
    @StarField("Normal") NORMAL(1),
    @StarField("Tangential") TANGENTIAL(2);

    private final int value;
    private final String presentationName;

    VectorProjectionMode(int value) {
        this.value = value;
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
