/*
 * The two ways of showing a vector field, glyphs and line integral convolution, with serialization
 * codes 0 and 1 and localized names taken from Localizer by constant name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The possible ways of showing a vector field
 */
public enum VectorDisplayMode implements Localizable, SerializableEnum
{
    @StarField("Glyph")
    VECTOR_DISPLAY_MODE_GLYPH(0),

    @StarField("Line Integral Convolution")
    VECTOR_DISPLAY_MODE_LIC(1);

    /**
     * The serialized code, which must stay stable for stored values.
     */
    private final int value;
    private final String presentationName;

    VectorDisplayMode(int value)
    {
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
