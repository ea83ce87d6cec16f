/*
 * Checks that removeObjectsSilently throws a UserException for an object that is in use but lists
 * no references, without executing any command.
 */
package star.base.neo;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ClientServerObjectManagerTest {

    @Test
    @SuppressWarnings("unchecked")
    void objectInUseWithoutKnownReferencesIsNotRemoved() {
        ClientServerObject obj = mock(ClientServerObject.class);
        when(obj.getObjectKey()).thenReturn(ClientServerObjectKey.create("star.common.Region_2", null));
        when(obj.inUse()).thenReturn(true);
        when(obj.getReferences()).thenReturn(new Vector<>());
        // CALLS_REAL_METHODS runs the real removal logic, while doReturn stubs getObjectKey and
        // execute without calling their real bodies.
        ClientServerObjectManager<ClientServerObject> manager = mock(ClientServerObjectManager.class, CALLS_REAL_METHODS);
        doReturn(ClientServerObjectKey.create("star.common.RegionManager_1", null)).when(manager).getObjectKey();
        // execute answers with an empty NeoProperty, so a call would not need a server.
        doReturn(new NeoProperty()).when(manager).execute(anyString(), any());

        assertThrows(UserException.class, () -> manager.removeObjectsSilently(List.of(obj)));
        // No execute call shows that the refusal came before any command was executed.
        verify(manager, never()).execute(anyString(), any());
    }
}
