/*
 * Ways of choosing section values: a single section, or several sections given by a range, a delta
 * or an arbitrary list. Each constant carries a fixed integer code from 0 to 3 for serialization
 * and a localized name looked up once when the constant is created.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum ValueMode implements Localizable, SerializableEnum
{
    @StarField("Single Section")
    SINGLE(0),

    @StarField("Multiple Sections (Range)")
    RANGE(1),

    @StarField("Multiple Sections (Delta)")
    DELTA(2),

    @StarField("Multiple Sections (Arbitrary)")
    ARBITRARY(3);

    private final int value;
    private final String presentationName;

    ValueMode(int value)
    {
        this.value = value;

        // The localized name is looked up by the constant's name and cached for
        // getPresentationName.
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
