/*
 * Enumerates the forms in which FFT output is produced (real, imaginary, power spectral density,
 * phase or absolute value), each with a fixed integer code and a localized name keyed by the
 * constant name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
   Defines what to do with temporal output from an FFT operation.

 */
public enum OutputFieldType implements Localizable,SerializableEnum
{
    @StarField("Re{FFT} Coefficients") REAL(0),
    @StarField("Im{FFT} Coefficients") IMAGINARY(1),
    @StarField("Power Spectral Density (Pa^2/Hz)") MAGNITUDE(2),
    /**
     * Deprecated but still declared, and no other constant reuses its code 3.
     */
    @StarField("Log. PSD") @Deprecated LOG_MAGNITUDE(3),
    @StarField("Phase{FFT Coefficients}") PHASE(4),
    @StarField("Abs{FFT Coefficients}") ABS_MAGNITUDE(5);


    private final int value;
    private final String presentationName;

    OutputFieldType(int value)
    {
        this.value = value;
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
