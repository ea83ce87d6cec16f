/*
 * Resolves the nodes a property editor should act on from its NetBeans property environment and
 * replaces outline proxy and wrapper nodes with the nodes they stand for.
 * getSourceNodesFromPropertyEnv prefers the nodes carried by a ProxyProperty, then falls back to
 * the environment's beans, and in both cases passes them through deproxyNodes, which recurses and
 * drops duplicates while keeping first-seen order.
 */
package star.coremodule.beaninfo;

import java.beans.FeatureDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.nodes.Node;

import star.base.neo.ui.GroupableObjectManagerNode;
import star.coremodule.ui.outlineeditor.ProxyNodeWithChildren;
import star.coremodule.ui.outlineeditor.ProxyProperty;
import star.coremodule.ui.outlineeditor.StarOutlinePropertyNode;

public abstract class NetbeansPropertyUtils {

    /**
     * Passed to toArray so the result is typed Node[]; being empty, it makes toArray allocate an
     * array of the list's size.
     */
    private static final Node[] EMPTY_NODE_ARRAY = new Node[0];

    public static Node[] getSourceNodesFromPropertyEnv(PropertyEnv env) {
        FeatureDescriptor fd = env.getFeatureDescriptor();
        if (fd instanceof ProxyProperty) {
            Node[] nodes = ((ProxyProperty) fd).getNodes();
            // A ProxyProperty with a null or empty node array falls through to the environment's
            // beans.
            if (nodes != null && nodes.length >= 1) {
                return deproxyNodes(nodes).toArray(EMPTY_NODE_ARRAY);
            }
        }
        if (env.getBeans() != null) {
            Object[] nodes = env.getBeans();
            if (nodes instanceof Node[]) {
                return deproxyNodes((Node[]) nodes).toArray(EMPTY_NODE_ARRAY);
            } else if (nodes instanceof Object[]) {
                List<Object> nodeList = Arrays.asList(nodes);
                // Copies generic beans into a Node[]; an element that is not a Node makes toArray
                // throw ArrayStoreException.
                Node[] node_array = nodeList.toArray(new Node[nodes.length]);
                return deproxyNodes(node_array).toArray(EMPTY_NODE_ARRAY);
            }
        }
        // Reached when the feature descriptor is not a usable ProxyProperty and the environment
        // has no beans.
        throw new IllegalStateException("Unable to find source nodes from PropertyEnv.");
    }

    /**
     * __Recursively__ goes through an array of nodes, and replaces
     * StarOutlinePropertyNodes, ProxyNodeWithChildren and
     * GroupableObjectManagerNodes by their original nodes, without duplicates.
     */
    private static List<Node> deproxyNodes(Node... nodes) {
        List<Node> deproxied_sel_nodes = new ArrayList<>();
        for (Node node : nodes) {
            if (node instanceof StarOutlinePropertyNode) {
                // If we have a property node, replace the selected node with
                // the original node.
                Node node_for_proxied_prop
                        = ((StarOutlinePropertyNode) node).getOriginalNode();
                addAllAbsent(deproxied_sel_nodes,
                        deproxyNodes(node_for_proxied_prop));
            } else if (node instanceof ProxyNodeWithChildren) {
                Node[] original_nodes
                        = ((ProxyNodeWithChildren) node).getOriginalNodes();
                addAllAbsent(deproxied_sel_nodes, deproxyNodes(original_nodes));
            } else if (node instanceof GroupableObjectManagerNode) {
                // Avoid recursion -- GroupableObjectManagerNodes can return this
                // from getEditableNodes()
                Node[] original_nodes
                        = ((GroupableObjectManagerNode) node).getEditableNodes();
                // Recursing here would loop forever, so a node that lists only itself as editable
                // is kept as it is.
                if (original_nodes.length == 1 && original_nodes[0] == node) {
                    if (!deproxied_sel_nodes.contains(node)) {
                        deproxied_sel_nodes.add(node);
                    }
                } else {
                    addAllAbsent(deproxied_sel_nodes, deproxyNodes(original_nodes));
                }
            } else {
                if (!deproxied_sel_nodes.contains(node)) {
                    deproxied_sel_nodes.add(node);
                }
            }
        }
        return deproxied_sel_nodes;
    }

    /**
     * Appends each source node not already in target, judged by equals, keeping source order; each
     * check scans target linearly.
     */
    private static void addAllAbsent(List<Node> target, List<Node> source) {
        for (Node n : source) {
            if (!target.contains(n)) {
                target.add(n);
            }
        }
    }

}
