/*
 * Builds an interface boundary node on Mockito mocks, captures the listener it adds to the
 * boundary's interface, calls finish, and checks that the same listener is removed.
 */
package star.common.ui;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.beans.PropertyChangeListener;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

import star.base.neo.NeoSubject;
import star.common.BoundaryInterface;
import star.common.InterfaceBoundary;

/**
 * A finished interface boundary node (a stand-in boundary, no server) takes its listener off the
 * interface it was added to.
 */
class InterfaceBoundaryNodeTest {

    @Test
    void finishedNodeStopsListeningToTheInterface() throws Exception {
        BoundaryInterface contact = mock(BoundaryInterface.class);
        InterfaceBoundary boundary = mock(InterfaceBoundary.class);
        when(boundary.getBoundaryInterface()).thenReturn(contact);
        when(boundary.getPresentationName()).thenReturn("Interface 1");
        when(boundary.getChangedObservable()).thenReturn(new NeoSubject());
        InterfaceBoundaryNode node = new InterfaceBoundaryNode(boundary);
        // The captor records the listener the constructor registered. The default verify also
        // fails unless exactly one add happened.
        ArgumentCaptor<PropertyChangeListener> added = ArgumentCaptor.forClass(PropertyChangeListener.class);
        verify(contact).addPropertyChangeListener(added.capture());

        node.finish();

        // The removal must pass the very same listener instance. Removing a different one would
        // fail this check.
        verify(contact).removePropertyChangeListener(added.getValue());
    }
}
