package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * FilterType is an enumeration of the frequency filtering types.
 */
public enum FilterType implements Localizable, SerializableEnum
{
	/**
	 * The integers 0 to 2 are what SerializableEnum exposes and must not change.
	 */
	@StarField(value="None")
	NONE(0),

	@StarField(value="Band Pass Filter")
	BAND_PASS(1),

	@StarField(value="Band Stop Filter")
	BAND_STOP(2);

	private final int value;
	private final String presentationName;

	FilterType(int value)
	{
		this.value = value;
		// Each constant's name doubles as its localization key.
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

	/**
	 * Get a value indicating whether a FilterType value contains filter band settings.
	 * @param filterType The FilterType value.
	 * @return True if filterType is BAND_PASS or BAND_STOP, false otherwise.
	 */
	public static boolean isBandPassOrBandStop(FilterType filterType)
	{
		// Gives false for NONE and for null, since no band settings apply.
		return filterType == BAND_PASS || filterType == BAND_STOP;
	}
}
