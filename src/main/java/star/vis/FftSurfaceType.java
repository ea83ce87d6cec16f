package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Type of frequency domain FFT (Fast Fourier Transform) surface.
 */
public enum FftSurfaceType implements Localizable, SerializableEnum
{
    /**
     * These integers are what SerializableEnum exposes and must stay fixed. Each constant name is
     * also its localization key.
     */
    @StarField(value = "Frequency Value")
    VALUE(0),
    @StarField(value = "Frequency Range")
    RANGE(1),
    @StarField(value = "Octave Bands")
    OCTAVE_1ST(2),
    @StarField(value = "3rd Octave Bands")
    OCTAVE_3RD(3);

    private final int value;
    private final String presentationName;

    FftSurfaceType(int value)
    {
        this.value = value;
        // Renaming a constant changes this lookup.
        this.presentationName = Localizer.getField(this.name());
    }

    /**
     * Returns the integer value associated with this enum. (see
     * {@link SerializableEnum}).
     */
    public int getValue()
    {
        return this.value;
    }

    public String getPresentationName()
    {
        return this.presentationName;
    }

}
