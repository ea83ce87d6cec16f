/*
 * Builds an outline node's children as one key for each property of the original node, followed by
 * one key for each of the original's child nodes. createNodes turns a property key into a
 * StarOutlinePropertyNode and a node key into another StarOutlineFilterNode with children of this
 * type, so the tree recurses. addNotify, also reached through refreshKeys, rebuilds the keys;
 * removeNotify empties them.
 */
package star.coremodule.ui.outlineeditor;

import java.beans.FeatureDescriptor;
import java.util.LinkedHashMap;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class StarOutlineFilterNodeChildren extends Children.Keys<FeatureDescriptor> {

    private Node original;
    /**
     * Maps each key to the node it came from; insertion order sets the display order, properties
     * first, then child nodes.
     */
    private LinkedHashMap<FeatureDescriptor, Node> keys;

    /**
     * @param originalNode The node whose properties and children are listed
     */
    public StarOutlineFilterNodeChildren(Node originalNode) {
        original = originalNode;
        keys = new LinkedHashMap<>();
    }

    public void refreshKeys() {
        addNotify();
    }

    @Override
    protected void addNotify() {
        // Clearing first drops keys for properties or children the original no longer has.
        keys.clear();
        keys.putAll(getDescriptors(original));

        setKeys(keys.keySet());
    }

    protected LinkedHashMap<FeatureDescriptor, Node> getDescriptors(Node node) {
        LinkedHashMap<FeatureDescriptor, Node> descriptorList
                = new LinkedHashMap<>();
        Node.PropertySet[] propertySets = node.getPropertySets();
        for (Node.PropertySet propSet : propertySets) {
            Node.Property[] properties = propSet.getProperties();
            for (Node.Property property : properties) {
                // An equal property met twice keeps its first position, so duplicates collapse
                // into one key.
                descriptorList.put(property, node);
            }
        }

        Node[] childNodes = node.getChildren().getNodes();
        for (Node childNode : childNodes) {
            // A child node is both the key and its own owner.
            descriptorList.put(childNode, childNode);
        }

        return descriptorList;

    }

    @Override
    protected void removeNotify() {
        keys.clear();
        setKeys(keys.keySet());
    }

    @Override
    @SuppressWarnings("DesignForExtension")
    protected Node[] createNodes(FeatureDescriptor key) {
        if (key instanceof Node.Property) {
            // The owner is read from the map, so this works only after addNotify has filled it.
            final Node node = keys.get(key);
            return new Node[]{new StarOutlinePropertyNode(node,
                        (Node.Property) key)};
        }

        if (key instanceof Node) {
            Node node = (Node) key;
            return new Node[]{new StarOutlineFilterNode(node,
                        new StarOutlineFilterNodeChildren(node))};
        }

        // Only properties and nodes are put into the map, so any other key type is rejected.
        throw new IllegalArgumentException("Unrecognized key type.");
    }
}
