/*
 * Registers a menu customizer that inserts one action before the Object group for nodes named
 * "target". The test checks the changed menu, checks that other nodes get their menu instance back
 * untouched, checks that a second customizer of the same class is refused, and checks that
 * unregistering by class restores the plain menu.
 */
package star.coremodule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.junit.jupiter.api.Test;
import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.common.AbstractMenuCustomizer;

/**
 * A registered context-menu customizer changes the menus of the nodes it is for, and only those.
 */
class ActionRegistryTest {

    /** Puts an action, set apart, before the object actions of nodes named "target". */
    private static final class TargetMenuCustomizer extends AbstractMenuCustomizer {
        /**
         * Each customizer instance makes its own action, so two instances never share one.
         */
        final Action extra = new AbstractAction("Extra") {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        };

        @Override
        protected boolean needContextMenu(Node node) {
            // A constant-first equals, so a node without a name is simply not matched.
            return "target".equals(node.getName());
        }

        @Override
        protected void modifyActions(Node node, List<Action> actions) {
            required(addBeforeGroup(actions, Group.Object, extra));
        }

        /**
         * The multi-node variant leaves the actions as they are.
         */
        @Override
        protected void modifyActions(List<Node> nodes, List<Action> actions) {
        }
    }

    private static Node node(String name) {
        AbstractNode node = new AbstractNode(Children.LEAF);
        node.setName(name);
        return node;
    }

    @Test
    void registeredCustomizerChangesOnlyTheMenusItIsFor() {
        ActionRegistry registry = new ActionRegistry();
        TargetMenuCustomizer customizer = new TargetMenuCustomizer();
        registry.registerMenuCustomizer(customizer);
        // The extra action of a second, unregistered instance serves as an unrelated leading entry
        // that must stay in place.
        Action open = new TargetMenuCustomizer().extra;
        Action copy = SystemAction.get(CopyAction.class);
        Action delete = SystemAction.get(DeleteAction.class);
        // The menu is open, a separator (null), then copy and delete.
        List<Action> menu = Arrays.asList(open, null, copy, delete);

        // The extra action goes after the existing separator and before copy, with a new separator
        // of its own following it: open, null, extra, null, copy, delete.
        assertEquals(Arrays.asList(open, null, customizer.extra, null, copy, delete),
                registry.getCustomizedMenuActions(node("target"), menu));
        // assertSame: a node the customizer does not want gets the very same list back, not a
        // copy.
        assertSame(menu, registry.getCustomizedMenuActions(node("other"), menu));
        // A second instance of an already registered class is rejected.
        assertThrows(IllegalArgumentException.class, () -> registry.registerMenuCustomizer(new TargetMenuCustomizer()));

        // Unregistering by class removes the customizer, so even a "target" node gets its list
        // back unchanged.
        registry.unregisterMenuCustomizer(TargetMenuCustomizer.class);
        assertSame(menu, registry.getCustomizedMenuActions(node("target"), menu));
    }
}
