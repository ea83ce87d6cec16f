/*
 * Wraps a node for the outline editor so that it offers no actions, replaces the original's
 * property sets with a single EmptyPropertySet, and keeps its child list in step with the
 * original. A change to the proxied node list, a child added or removed, or a "propertySets"
 * change on the original each lead to refreshChildren, which rebuilds the keys only when the
 * children object is a StarOutlineFilterNodeChildren.
 */
package star.coremodule.ui.outlineeditor;

import java.beans.PropertyChangeEvent;

import javax.swing.Action;

import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.nodes.NodeListener;
import org.openide.nodes.NodeMemberEvent;
import org.openide.util.lookup.Lookups;

public class StarOutlineFilterNode extends FilterNode {

    private static final Action[] EMPTY_ACTIONS = new Action[0];

    public StarOutlineFilterNode(Node original, org.openide.nodes.Children aChildren) {
        // The original node is the only item in this node's lookup, so a lookup on the wrapper
        // returns the original.
        super(original, aChildren, Lookups.singleton(original));

        // Only a ProxyNodeWithChildren reports changes to its proxied node set; other originals
        // are followed through the node listener alone.
        if (original instanceof ProxyNodeWithChildren) {
            ((ProxyNodeWithChildren) original).addNodeChangeListener(
                    new ProxiedNodesChangeListener() {
                        @Override
                        public void proxiedNodesChanged(Node[] oldNodeList,
                                                        Node[] newNodeList) {
                            refreshChildren();
                        }
                    });
        }
    }

    @Override
    public Action[] getActions(boolean context) {
        return EMPTY_ACTIONS;
    }

    @Override
    public Node.PropertySet[] getPropertySets() {
        // A new array is built on each call, and it replaces every property set of the original.
        return new PropertySet[]{new EmptyPropertySet()};
    }

    @Override
    protected NodeListener createNodeListener() {
        return new NodeAdapter(this) {
            @Override
            @SuppressWarnings("DesignForExtension")
            public void childrenAdded(NodeMemberEvent ev) {
                refreshChildren();
            }

            @Override
            @SuppressWarnings("DesignForExtension")
            public void childrenRemoved(NodeMemberEvent ev) {
                refreshChildren();
            }

            @Override
            @SuppressWarnings("DesignForExtension")
            public void propertyChange(FilterNode fn,
                                       PropertyChangeEvent ev) {
                // The superclass still handles the event as usual; the refresh is added for
                // property set changes because those sets decide which property children are
                // listed.
                super.propertyChange(fn, ev);
                if ("propertySets".equals(ev.getPropertyName())) {
                    refreshChildren();
                }
            }
        };
    }

    // Re-create the StarOutlineFilterNodeChildren children set
    private void refreshChildren() {
        org.openide.nodes.Children children = getChildren();
        // Children of any other type are left untouched.
        if (children instanceof StarOutlineFilterNodeChildren) {
            ((StarOutlineFilterNodeChildren) children).refreshKeys();
        }
    }
}
