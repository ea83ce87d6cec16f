package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Enumeration of the frequency domain spectra types displayed by a frequency
 * domain Plot.
 *
 * Use getPresentationName() to convert the enum's name into a more human
 * friendly label.
 *
 */
public enum FDSpectraType implements Localizable, SerializableEnum
{
	/**
	 * The integers, not the ordinals, are what SerializableEnum exposes. They are out of
	 * declaration order (LOG_VAL_dB_Hz is 11), so never renumber or reuse them.
	 */
	@StarField(value = "Re{FFT Coefficients}")
	REAL(0),
	@StarField(value = "Im{FFT Coefficients}")
	IMAGINARY(1),
	@StarField(value = "Power Spectral Density (Pa^2/Hz)")
	MAGNITUDE(2),
	@StarField(value = "Power Spectral Density (dB/Hz)")
	LOG_VAL_dB_Hz(11),
	/**
	 * @deprecated Use {@link #LOG_VAL_dB_Hz} instead.
	 */
	@StarField(value = "Log. PSD")
	@Deprecated
	LOG_MAGNITUDE(3),
	@StarField(value = "Phase{FFT Coefficients}")
	PHASE(4),
	@StarField(value = "Abs{FFT Coefficients}")
	ABS_MAGNITUDE(5),
	@StarField(value = "Sound Pressure Level")
	SPL(6),
	@StarField(value = "A-Weighted SPL")
	A_SPL(7),
	@StarField(value = "B-Weighted SPL")
	B_SPL(8),
	@StarField(value = "C-Weighted SPL")
	C_SPL(9),
	@StarField(value = "RMS")
	RMS(10);

	private final int value;
	private final String presentationName;

	FDSpectraType(int value)
	{
		this.value = value;
		// The constant's name is the localization key, so renaming a constant changes its label
		// lookup.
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
