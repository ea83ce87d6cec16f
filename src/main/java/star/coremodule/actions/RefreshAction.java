/*
 * Refreshes the children of the looked-up node, or of its nearest StarBeanNode ancestor when the
 * node is not one itself. Nothing happens when no such node is found.
 */
package star.coremodule.actions;

import org.openide.nodes.Node;

import star.coremodule.StarBeanNode;
import star.locale.annotation.StarAction;

@StarAction(display="Refresh", hint="Refresh subnodes")
public class RefreshAction extends RootAction {

    public void performAction() {
        Node activeNode = lookupObject(Node.class);
        while (activeNode != null) {
            if (activeNode instanceof StarBeanNode)
                break;
            activeNode = activeNode.getParentNode();
        }
        if (activeNode != null)
            ((StarBeanNode) activeNode).updateChildrenNodes();
        }
}
