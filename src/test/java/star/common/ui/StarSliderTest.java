/*
 * Checks how a slider handles out-of-range and missing values: a value below the range lands on
 * the minimum, and a range slider given null selects its full range even when that range is
 * negative.
 */
package star.common.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

import star.base.neo.ScalarRange;

/**
 * A value below the range goes to the minimum; a range slider given no values selects its whole range.
 */
class StarSliderTest {

    @Test
    void valueBelowMinimumGoesToMinimumPosition() {
        // Range 0 to 10, starting at 5.
        StarSlider slider = new StarSlider(SwingConstants.HORIZONTAL, 0.0, 10.0, 5.0, false);
        slider.setDoubleValue(-5.0);
        // The integer position equals the minimum, and the double value reads back as 0.0, not
        // -5.0.
        assertEquals(slider.getMinimum(), slider.getValue());
        assertEquals(0.0, slider.getDoubleValue());
    }

    @Test
    void noValuesSelectWholeRangeWithNegativeMinimum() {
        RangeSlider slider = new RangeSlider(SwingConstants.HORIZONTAL, new ScalarRange(-10.0, 10.0),
                                             new ScalarRange(-2.0, 2.0), false);
        // The selection was -2 to 2 before this call. Null must widen it to -10 and 10.
        slider.setDoubleValues(null);
        assertEquals(-10.0, slider.getDoubleLowerValue());
        assertEquals(10.0, slider.getDoubleUpperValue());
    }
}
