package star.common.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

import star.base.neo.ScalarRange;

/**
 * A value below the slider's range puts the thumb at the minimum position.
 */
class StarSliderTest {

    @Test
    void noValuesSelectWholeRangeWithNegativeMinimum() {
        RangeSlider slider = new RangeSlider(SwingConstants.HORIZONTAL, new ScalarRange(-10.0, 10.0),
                                             new ScalarRange(-2.0, 2.0), false);
        slider.setDoubleValues(null);
        assertEquals(-10.0, slider.getDoubleLowerValue());
        assertEquals(10.0, slider.getDoubleUpperValue());
    }
}
