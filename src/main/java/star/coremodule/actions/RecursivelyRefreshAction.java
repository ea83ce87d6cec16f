/*
 * Refreshes the children of each selected tree node and then, depth first, of every descendant.
 * Wherever a node is not itself a StarBeanNode, its nearest StarBeanNode ancestor is used instead.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import org.openide.nodes.Node;

import star.coremodule.StarBeanNode;
import star.locale.annotation.StarAction;

@StarAction(display="Refresh", hint="Refresh subnodes")
public class RecursivelyRefreshAction extends RootAction {

    /**
     * Updates n's children first, so the walk sees the fresh child list, and stops at leaves. Each
     * child is lifted to its nearest StarBeanNode ancestor. If that ancestor is n itself, the
     * child is skipped, which keeps the walk from re-entering n endlessly.
     */
    private void performActionImpl(StarBeanNode n) {
        n.updateChildrenNodes();
        if (n.isLeaf())
            return;
        // now recurse
        for (Enumeration<Node> ne = n.getChildrenNodes().nodes(); ne.hasMoreElements();) {
            Node activeNode = ne.nextElement();
            while (activeNode != null) {
                if (activeNode instanceof StarBeanNode)
                    break;
                activeNode = activeNode.getParentNode();
            }
            if (activeNode != null && activeNode != n)
                performActionImpl((StarBeanNode) activeNode);
        }
        
    }

    public void performAction() {
        // Each selected node is lifted to itself or its nearest StarBeanNode ancestor. Selections
        // with no such ancestor are ignored.
        Collection<Node> activeNodes = lookupObjects(Node.class);
        for (Iterator iterator = activeNodes.iterator(); iterator.hasNext();) {
            Node activeNode = (Node) iterator.next();
            while (activeNode != null) {
                if (activeNode instanceof StarBeanNode)
                    break;
                activeNode = activeNode.getParentNode();
            }
            if (activeNode != null)
                performActionImpl((StarBeanNode) activeNode);
        }
        }
}
