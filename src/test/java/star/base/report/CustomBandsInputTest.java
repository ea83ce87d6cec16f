/*
 * Wraps a mocked CustomBands with two bands, lows 10 and 20 and highs 15 and 25, in a
 * CustomBandsInput. It then feeds the result of getLowValues straight back into setLowValues and
 * expects the low values to stay 10 and 20.
 */
package star.base.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import org.junit.jupiter.api.Test;

import star.base.neo.DoubleVector;

class CustomBandsInputTest {

    @Test
    void settingTheValuesItsGetterReturnedKeepsThem() {
        CustomBands bands = mock(CustomBands.class);
        when(bands.getNumBands()).thenReturn(2);
        when(bands.getLowValues()).thenReturn(new DoubleVector(new double[] {10, 20}));
        when(bands.getHighValues()).thenReturn(new DoubleVector(new double[] {15, 25}));
        CustomBandsInput input = new CustomBandsInput(bands);

        // The value passed in is exactly what the getter just returned.
        input.setLowValues(input.getLowValues());

        assertEquals(new DoubleVector(new double[] {10, 20}), input.getLowValues());
    }
}
