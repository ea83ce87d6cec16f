/*
 * Mocks a RootObject whose manager manager offers only a SceneManager with no scenes and a real
 * NeoSubject as its change observable. It then checks that building a SelectViewObjectPanel and
 * updating it with that root raises nothing.
 */
package star.vis.ui;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import star.base.neo.NeoSubject;
import star.common.ManagerManager;
import star.common.RootObject;
import star.vis.SceneManager;

/**
 * The view object panel built for a stand-in root object.
 */
class SelectViewObjectPanelTest {

    @Test
    void aRootWithOnlyScenesBuildsThePanel() {
        RootObject root = mock(RootObject.class);
        ManagerManager managers = mock(ManagerManager.class);
        SceneManager scenes = mock(SceneManager.class);
        when(root.getManagerManager()).thenReturn(managers);
        // Any other has call on the mock returns Mockito's default of null, so no other manager is
        // offered.
        when(managers.has(SceneManager.class)).thenReturn(scenes);
        when(scenes.getObjects()).thenReturn(new Vector<>());
        // A real NeoSubject is returned rather than Mockito's null default, so the panel gets an
        // actual object to observe.
        when(scenes.getChangedObservable()).thenReturn(new NeoSubject());

        // no plot or layout view manager
        assertDoesNotThrow(() -> new SelectViewObjectPanel(true, false, false).update(root));
    }
}
