package star.coremodule.ui.outlineeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * The outline editor is built for a node while no window is activated.
 */
class StarOutlineNodeEditorPanelTest {

    @Test
    void builtWithoutActivatedWindow() throws Exception {
        AbstractNode node = new AbstractNode(Children.LEAF);
        node.setName("Region");
        AtomicReference<Node[]> selected = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() ->
            selected.set(new StarOutlineNodeEditorPanel(node).getExplorerManager().getSelectedNodes()));
        assertEquals("Region", selected.get()[0].getName());
    }
}
