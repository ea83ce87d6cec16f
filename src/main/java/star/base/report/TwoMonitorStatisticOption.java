package star.base.report;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Statistics that can be computed from two monitors.
 */
public enum TwoMonitorStatisticOption implements Localizable, SerializableEnum
{
    /**
     * The values 6 and 7 are stored as ints and resolved through findOptionForValue, so changing
     * them breaks lookups.
     */
    @StarField("Covariance")
    Covariance(6),

    @StarField("Correlation")
    Correlation(7);

    private final String _presentationName;
    private final int _value;

    /**
     * Constructor.
     *
     * @param value The value of this enum entry.
     */
    private TwoMonitorStatisticOption(final int value)
    {
        _value = value;
        // The localization key is the constant's name, so renaming a constant changes its label.
        _presentationName = Localizer.getField(name());
    }

    /**
     * Get the integer value.
     *
     * @return The integer value.
     */
    @Override
    public int getValue() {
        return _value;
    }

    /**
     * @return A string representation of the enumeration
     */
    @Override
    public String getPresentationName() {
        return _presentationName;
    }


    /**
     * This is visible only within the package and maps a stored int back to its option.
     */
    static TwoMonitorStatisticOption findOptionForValue(final int value) {
        return SerializableEnum.Utils.getElement(TwoMonitorStatisticOption.class, value);

    }
}
