/*
 * Adjusts context menus for nodes in a custom tree. Extra actions are added only for an object
 * node whose top-most parent is a custom tree root and which that root lists as a top-level
 * object. Menus for multiple nodes are left unchanged.
 */
package star.common.objectview;

import java.util.List;

import javax.swing.Action;

import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.AbstractMenuCustomizer;
import star.common.objectview.actions.RemoveFromObjectTreeAction;
import star.common.objectview.ui.RootNode;
import star.coremodule.actions.SelectInApplicationAction;

public class ObjectViewMenuCustomizer extends AbstractMenuCustomizer {
    @Override
    protected boolean needContextMenu(Node node) {
        // Nodes of any other kind, or nodes nested below a top-level entry, keep their default
        // menu.
        if (node instanceof ClientServerObjectNode) {
            ClientServerObjectNode csoNode = (ClientServerObjectNode) node;
            Node topMostParentNode = csoNode.getTopMostParentNode();
            if (topMostParentNode instanceof RootNode) {
                RootNode parent = (RootNode) topMostParentNode;
                if (parent.isTopLevelObject(csoNode.getObject())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void modifyActions(Node node, List<Action> actions) {
        Action removeAction = SystemAction.get(RemoveFromObjectTreeAction.class);
        Action selectInApplicationAction = SystemAction.get(SelectInApplicationAction.class);
        // The remove action goes before the Object group when addBeforeGroup succeeds; otherwise
        // it is appended. In both cases select-in-application ends up last.
        if (addBeforeGroup(actions, Group.Object, removeAction)) {
            addAtEnd(actions, selectInApplicationAction);
        } else {
            addAtEnd(actions, removeAction, selectInApplicationAction);
        }
    }

    @Override
    protected void modifyActions(List<Node> nodes, List<Action> actions) {

    }
}
