/*
 * Tessellation density choices, each carrying a fixed integer code and a display name that the
 * Localizer looks up from the constant's name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum TessellationDensityMode implements Localizable, SerializableEnum
{
    /**
     * Declaration order does not follow the codes. LIGHT_WEIGHT is listed first with code 6 and
     * every other constant is shifted by one, so ordinal() and getValue() differ for every
     * constant.
     */
    @StarField("Light Weight Display") LIGHT_WEIGHT(6),
    @StarField("Very Coarse") VERY_COARSE(0),
    @StarField("Coarse") COARSE(1),
    @StarField("Medium") MEDIUM(2),
    @StarField("Fine") FINE(3),
    @StarField("Very Fine") VERY_FINE(4),
    @StarField("Distance-biased") DISTANCE_BIASED(5);

    TessellationDensityMode(int value)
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
