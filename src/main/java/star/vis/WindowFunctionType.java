package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * WindowFunctionType is an enumeration of the window functions applied to a signal before a
 * Fourier transform or a time-domain filter.
 */
public enum WindowFunctionType implements Localizable, SerializableEnum
{
	/**
	 * The integers are what SerializableEnum exposes and what the deprecated int setters take.
	 */
	@StarField(value="None")
	NONE(0),

	@StarField(value="Hanning")
	HANNING(1),

	@StarField(value="Hamming")
	HAMMING(2),

	@StarField(value="Blackman")
	BLACKMAN(3);

	private final int value;
	private final String presentationName;

	WindowFunctionType(int value)
	{
		this.value = value;
		this.presentationName = Localizer.getField(this.name());
	}

	public int getValue()
	{
		return this.value;
	}

	public String getPresentationName()
	{
		return this.presentationName;
	}
}
