/*
 * Checks that setAbsoluteToleranceInput hands a non-constant input to the absolute tolerance
 * quantity, with the enabled flag, the absolute flag and the tolerance getter forced so only that
 * setter's own logic decides.
 */
package star.common;

import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.junit.jupiter.api.Test;

class ProximityConstraintOnMappingTransientDataTest {

    @Test
    void nonConstantAbsoluteToleranceIsApplied() {
        // CALLS_REAL_METHODS runs the real setAbsoluteToleranceInput, while doReturn overrides
        // just the three getters it reads.
        ProximityConstraintOnMappingTransientData data =
                mock(ProximityConstraintOnMappingTransientData.class, CALLS_REAL_METHODS);
        ScalarPhysicalQuantity tolerance = mock(ScalarPhysicalQuantity.class);
        doReturn(true).when(data).getEnabled();
        doReturn(true).when(data).getIsAbsolute();
        doReturn(tolerance).when(data).getAbsoluteTolerance();
        ScalarPhysicalQuantityInput input = mock(ScalarPhysicalQuantityInput.class);
        // A null from isConstantValue marks the input as not constant, yet setInput is still
        // expected.
        when(input.isConstantValue()).thenReturn(null);

        data.setAbsoluteToleranceInput(input);

        verify(tolerance).setInput(input);
    }
}
