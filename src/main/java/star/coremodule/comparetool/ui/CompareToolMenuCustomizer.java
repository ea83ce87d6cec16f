/*
 * Offers the diff action in the context menu only when exactly two client-server object nodes are
 * selected: needContextMenu decides whether the menu is customised, and the list form of
 * modifyActions then inserts the action. The single-node form of modifyActions leaves the actions
 * untouched.
 */
package star.coremodule.comparetool.ui;

import java.util.List;

import javax.swing.Action;

import org.openide.nodes.ContextMenuCustomizer;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.AbstractMenuCustomizer;
import star.coremodule.comparetool.DiffClientServerObjectAction;

public class CompareToolMenuCustomizer extends AbstractMenuCustomizer implements ContextMenuCustomizer {

    @Override
    protected boolean needContextMenu(List<Node> nodes) {
        // Both the count and the two type checks must hold; one, three or mixed node types give
        // false.
        if (nodes.size() == 2 && nodes.get(0) instanceof ClientServerObjectNode &&
                nodes.get(1) instanceof ClientServerObjectNode) {
            return true;
        } else return false;
    }

    @Override
    protected void modifyActions(List<Node> nodes, List<Action> actions) {
        Action diffAction = SystemAction.get(DiffClientServerObjectAction.class);

        // addAtEnd runs only when addBeforeGroup returns false, because of the short-circuit, so
        // the action is added at most once.
        required(addBeforeGroup(actions, AbstractMenuCustomizer.Group.Object, diffAction) || addAtEnd(actions,
                diffAction));
    }

    @Override
    protected void modifyActions(Node node, List<Action> actions) {

    }
}
