package star.common.ui;

import star.base.neo.DoubleVector;
import star.base.neo.ScalarRange;

/**
 * Slider to choose a range within named boundaries
 */
public class RangeSlider extends StarSlider {

    /**
     * Constructor
     * without decimal control as it uses the one from range
     */
    @Deprecated
    public RangeSlider(final int orientation, final ScalarRange range, final ScalarRange values, final Integer allowedDecimals, final boolean showValues) {
        // allowedDecimals is ignored; decimals come from the range.
        this(orientation, range, values, showValues);
    }

    /**
     * Constructor
     */
    public RangeSlider(final int orientation, final ScalarRange range, final ScalarRange values, final boolean showValues) {
        // The slider starts at the lower bound of values; setDoubleValues then places both ends.
        super(orientation, range.getMin(), range.getMax(), values.getMin(), showValues);
        this.setDoubleValues(values.getRawValues());
    }

    @Override
    public void updateUI() {
        // Each look-and-feel update installs a fresh RangeSliderUI and then refreshes the labels.
        this.setUI(new RangeSliderUI(this));
        this.updateLabelUIs();
    }

    /**
     * The first (lowest) value of the range.
     *
     * @return The first value of the range.
     */
    public double getDoubleLowerValue() {
        return getDoubleValue();
    }

    /**
     * forwards calls to super
     *
     * @return int value of slider
     */
    public int getValue() {
        return super.getValue();
    }

    /**
     * The first (lowest) value of the range.
     *
     * @param value The first value of the range.
     */
    public void setDoubleLowerValue(final double value) {
        super.setDoubleValue(value);
    }

    /**
     * Sets the first (lowest) value in the range.
     *
     * @param value An int representing the first value in
     * the range.
     */
    @Override
    public void setValue(final int value) {
        // The lower value is clamped to [minimum, upper], and the extent changes by the same
        // amount so the upper value stays put. With value 10 and extent 20 (upper 30):
        // setValue(40) gives value 30 and extent 0; setValue(5) gives value 5 and extent 25.
        final int oldValue = getValue();
        if (oldValue == value) {
            return;
        }

        final int oldExtent = getExtent();
        final int newValue = Math.min(Math.max(getMinimum(), value), oldValue + oldExtent);
        final int newExtent = oldExtent + oldValue - newValue;

        // Update.  This changes both value and extent, which in a
        // JSlider is impossible, but in a RangeSlider we've got to
        // carry the upper value.
        this.getModel().setRangeProperties(newValue, newExtent, getMinimum(), getMaximum(), getValueIsAdjusting());
    }

    /**
     * The second (highest) value of the range.
     *
     * @return The second value of the range.
     */
    public double getDoubleUpperValue() {
        return fromSliderValue(getUpperValue());
    }

    /**
     * The second (highest) value of the range.
     *
     * @return The second value of the range.
     */
    public int getUpperValue() {
        // Upper value = lower value + extent.
        return getValue() + getExtent();
    }

    /**
     * The second (highest) value of the range.
     *
     * @param value The second value of the range.
     */
    public void setDoubleUpperValue(final double value) {
        setUpperValue(toSliderValue(value));
    }

    /**
     * The second (highest) value of the range.
     *
     * @param value The second value of the range.
     */
    public void setUpperValue(final int value) {

        // Compute new extent.
        final int lowerValue = getValue();
        // The extent is clamped to [0, maximum - lower], so the upper value never drops below the
        // lower value or exceeds the maximum. With lower 10 and maximum 100: setUpperValue(150)
        // gives extent 90 (upper 100); setUpperValue(5) gives extent 0 (upper 10).
        final int newExtent = Math.min(Math.max(0, value - lowerValue), getMaximum() - lowerValue);

        // Update extent.  Note that we forego the notion of the "extent"
        // property controlling the size of the range, and instead we
        // use the upper value as a surrogate extent.
        setExtent(newExtent);
    }

    /**
     * Only the first two entries are used, in either order. A single entry sets both ends to the
     * same value. For null or empty input the lower end is the slider minimum and the upper end the
     * slider maximum. The lower end is set first because setUpperValue measures
     * the extent from the current lower value; the upper end is first moved to the maximum, since
     * setValue keeps the lower end at or below the current upper end.
     */
    public void setDoubleValues(DoubleVector values) {
        setUpperValue(getMaximum());
        if ((values != null) && (values.size() > 0)) {
            if (values.size() > 1) {
                if (values.get(0) > values.get(1)) {
                    setDoubleLowerValue(values.get(1));
                    setDoubleUpperValue(values.get(0));
                } else {
                    setDoubleLowerValue(values.get(0));
                    setDoubleUpperValue(values.get(1));
                }
            } else {
                setDoubleLowerValue(values.get(0));
                setDoubleUpperValue(values.get(0));
            }
        } else {
            setValue(getMinimum());
            setDoubleUpperValue(Double.MAX_VALUE);
        }
    }

    public DoubleVector getDoubleValues() {
        // Always returns two entries, lower then upper.
        return new DoubleVector(new double[]{getDoubleLowerValue(), getDoubleUpperValue()});
    }

}
