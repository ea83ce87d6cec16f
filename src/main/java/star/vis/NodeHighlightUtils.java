package star.vis;

import java.util.Collection;
import java.util.Vector;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.vis.ui.DisplayerNode;

/**
 * 
 * Utility methods used by various classes that need to look for DisplayerNodes in the 
 * expanded object hierarchy of a node tree.
 * 
 * 
 */
public class NodeHighlightUtils {
    
    /**
     * Returns DisplayerNode from node or node's parent hierarchy, null if not found
     */
    public static DisplayerNode hasDisplayerNode(Node node) {
        // Walks upward from the node itself and returns the nearest DisplayerNode. A null node
        // gives null.
        while (node != null && !(node instanceof DisplayerNode)) {
            node = node.getParentNode();
        }
        return (DisplayerNode)node;
    }
    
    /**
     * Returns Displayer from node hierarchy, null if not found
     */
    public static Displayer hasDisplayerForNode(Node node) {
        DisplayerNode displayerNode = hasDisplayerNode(node);
        if (displayerNode != null) {
            return displayerNode.getDisplayer();
        }
        else {
            return null;
        }
    }
    
    /**
     * Creates a vector from the tuple collection.
     * 
     * @return vector of the objects of all tuples
     */
    public static Vector<ClientServerObject> getObjects(Collection<NodeHighlightItemHandler.ObjectDisplayerTuple> objectsAndDisplayers) {
        // Keeps the collection's iteration order and any duplicates.
        Vector<ClientServerObject> objects = new Vector<ClientServerObject>();
        for (NodeHighlightItemHandler.ObjectDisplayerTuple tuple : objectsAndDisplayers) {
            objects.add(tuple.getLeft());
        }
        return objects;
    }
    
    public static boolean hasObject(Collection<NodeHighlightItemHandler.ObjectDisplayerTuple> objectsAndDisplayers, ClientServerObject part) {
        for (NodeHighlightItemHandler.ObjectDisplayerTuple tuple : objectsAndDisplayers) {
            // Matches by identity, not equals().
            if (tuple.getLeft() == part) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Appends to the caller's collections. A null displayer adds "", so both collections grow by
     * one per tuple and stay aligned. Left must be non-null.
     */
    public static void getObjectAndDisplayerKeys(Collection<NodeHighlightItemHandler.ObjectDisplayerTuple> objectsAndDisplayers, Collection<String> objectKeys, Collection<String> displayerKeys) {
        for (NodeHighlightItemHandler.ObjectDisplayerTuple tuple : objectsAndDisplayers) {
            objectKeys.add(tuple.getLeft().getObjectKeyAsString());
            if (tuple.getRight() != null) {
                displayerKeys.add(tuple.getRight().getObjectKeyAsString());
            }
            else {
                displayerKeys.add("");
            }
        }
    }
}
