/*
 * Tests how RootObjectNameDecorator responds as its window is opened, closed and reopened. The
 * registry mock forwards listener add and remove calls to a real PropertyChangeSupport, so events
 * fired there reach whatever listener the decorator registered. Firing tcOpened, tcClosed and
 * tcOpened for the same TopComponent must remove the active-root observer from ApplicationManager
 * once and add it twice.
 */
package star.coremodule.ui;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.beans.PropertyChangeSupport;
import java.lang.ref.Reference;
import java.lang.reflect.Field;

import javax.swing.event.EventListenerList;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;

import star.common.ui.RootProcessNode;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;

class RootObjectNameDecoratorTest {

    @Test
    void closeRemovesTheActiveRootObserverAndReopenAddsItAgain() throws Exception {
        PropertyChangeSupport events = new PropertyChangeSupport(this);
        TopComponent.Registry registry = mock(TopComponent.Registry.class);
        doAnswer(i -> { events.addPropertyChangeListener(i.getArgument(0)); return null; })
                .when(registry).addPropertyChangeListener(any());
        doAnswer(i -> { events.removePropertyChangeListener(i.getArgument(0)); return null; })
                .when(registry).removePropertyChangeListener(any());
        RootProcessNode node = mock(RootProcessNode.class);
        // Mockito builds mocks without running constructors, so Node's private listeners field
        // would stay null; reflection gives it a real EventListenerList for any Node code that
        // uses it.
        Field listeners = Node.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        listeners.set(node, new EventListenerList());
        RootProcessObject root = mock(RootProcessObject.class);
        when(root.getRootProcessNode()).thenReturn(node);
        ApplicationManager appMgr = mock(ApplicationManager.class);
        TopComponent tc = mock(TopComponent.class);
        RootObjectNameDecorator decorator = new RootObjectNameDecorator(tc, root, appMgr, registry);

        events.firePropertyChange("tcOpened", null, tc);
        events.firePropertyChange("tcClosed", null, tc);
        // Closing the window removes the observer exactly once.
        verify(appMgr).removeActiveRootProcessObjectsChangedObservable(any());
        events.firePropertyChange("tcOpened", null, tc);
        // Two additions, one for each open event.
        verify(appMgr, times(2)).addActiveRootProcessObjectsChangedObservable(any());
        // Keeps the decorator strongly reachable until here, so nothing it holds only weakly can
        // be collected during the checks.
        Reference.reachabilityFence(decorator);
    }
}
