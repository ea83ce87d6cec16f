/*
 * Two tests build StarOutlineNodeEditorPanel on the event thread and read its ExplorerManager
 * selection there too. The first checks that the panel for a node named "Region" selects that
 * node. The second fires a property-sets change on the node and expects the selection to be
 * exactly the manager's root context.
 */
package star.coremodule.ui.outlineeditor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * The outline editor is built for a node while no window is activated, and rebuilt when the node's
 * property sets change.
 */
class StarOutlineNodeEditorPanelTest {

    @Test
    void builtWithoutActivatedWindow() throws Exception {
        AbstractNode node = new AbstractNode(Children.LEAF);
        node.setName("Region");
        AtomicReference<Node[]> selected = new AtomicReference<>();
        // Built on the event thread; the AtomicReference carries the selection back to the test
        // thread.
        SwingUtilities.invokeAndWait(() ->
            selected.set(new StarOutlineNodeEditorPanel(node).getExplorerManager().getSelectedNodes()));
        assertEquals("Region", selected.get()[0].getName());
    }

    @Test
    void propertySetsChangeSelectsTheNewRoot() throws Exception {
        // var keeps the anonymous type, so changeSets, which exposes the protected
        // firePropertySetsChange, can be called.
        var node = new AbstractNode(Children.LEAF) {
            void changeSets() {
                firePropertySetsChange(null, null);
            }
        };
        AtomicReference<StarOutlineNodeEditorPanel> panel = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> panel.set(new StarOutlineNodeEditorPanel(node)));
        // The change is fired on the event thread.
        SwingUtilities.invokeAndWait(node::changeSets);
        AtomicReference<Node[]> selected = new AtomicReference<>();
        // A separate invokeAndWait runs after any tasks the change queued on the event thread.
        SwingUtilities.invokeAndWait(() -> selected.set(panel.get().getExplorerManager().getSelectedNodes()));
        // The selection must hold one node, the root context itself.
        assertArrayEquals(new Node[] {panel.get().getExplorerManager().getRootContext()}, selected.get());
    }
}
