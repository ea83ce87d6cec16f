/*
 * Builds an FFT field function node on a Mockito mock whose changed observable is a real
 * NeoSubject, calls finish, and then counts the subject's observers.
 */
package star.common.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import org.junit.jupiter.api.Test;

import star.base.neo.NeoSubject;
import star.common.FftFieldFunction;

/**
 * A finished FFT field function node (a stand-in function, no server) no longer observes the
 * function.
 */
class FftFieldFunctionNodeTest {

    @Test
    void finishedNodeStopsObservingTheFunction() throws Exception {
        // A real subject, so countObservers reports what the node actually added and then removed.
        NeoSubject changed = new NeoSubject();
        FftFieldFunction function = mock(FftFieldFunction.class);
        when(function.getChangedObservable()).thenReturn(changed);
        when(function.getPresentationName()).thenReturn("FFT");
        FftFieldFunctionNode node = new FftFieldFunctionNode(function);

        node.finish();

        // Zero means every observer the node added has been taken off.
        assertEquals(0, changed.countObservers());
    }
}
