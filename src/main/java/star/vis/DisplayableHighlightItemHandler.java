package star.vis;

import java.util.Collection;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.common.Displayable;
import star.coremodule.services.VisSettings;

/**
 * Returns highlight items for Star Objects, which should be shown in 3d.
 */
public class DisplayableHighlightItemHandler implements NodeHighlightItemHandler {
    /**
     * {@inheritDoc}
     */
    @Override
    public void createHighlightItems(Node[] selectedNodes,
                                     Collection<ObjectDisplayerTuple>
                                         objectsAndDisplayers, boolean overrideHighlightSetting) {
        // The override flag shows highlights even when the user's highlight setting is off.
        if (overrideHighlightSetting || VisSettings.getDefault().isHighlight()) {
            getObjectsAndDisplayersForNodes(selectedNodes, objectsAndDisplayers);
        }
    }

    /**
     * Populates the collection with objects for the {@link #createHighlightItems(Node[], java.util.Collection, boolean)}.
     * Each non-null object displayed by a {@link Displayable} node is added together with whether the node
     * has a displayer.
     * @param nodes nodes to process
     * @param objectsAndDisplayers collection to which the objects will be added
     */
    protected void getObjectsAndDisplayersForNodes(Node[] nodes, Collection<ObjectDisplayerTuple> objectsAndDisplayers) {
        // Appends to the given collection without clearing it. Nodes that are not Displayable are
        // skipped, and objects shared by several nodes are added once per node.
        for (Node node : nodes) {
            if (node instanceof Displayable) {
                Collection<? extends ClientServerObject> objects =
                    ((Displayable)node).getObjectsToDisplay();
                for (ClientServerObject obj : objects) {
                    // Null entries from getObjectsToDisplay are dropped instead of producing a
                    // tuple.
                    if (obj != null) {
                        objectsAndDisplayers.add(new ObjectDisplayerTuple(obj,
                            NodeHighlightUtils.hasDisplayerForNode(node)));
                    }
                }
            }
        }
    }
}
