/*
 * Enumerates normalisation choices, each with a fixed integer code and a localized display name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
   Defines the normalisation approach.

 */
public enum NormalisationType implements Localizable,SerializableEnum
{
    @StarField("No Normalisation") NONE(0),
    @StarField("User specified normalisation") USER(1);

    private final int value;
    private final String presentationName;

    NormalisationType(int value)
    {
        this.value = value;
        // The display name is resolved once per constant when the enum initialises, keyed by the
        // constant's own name() string.
        this.presentationName = Localizer.getField(name());
    }

    public int getValue()
    {
        return value;
    }

    public String getPresentationName()
    {
        return presentationName;
    }
}
