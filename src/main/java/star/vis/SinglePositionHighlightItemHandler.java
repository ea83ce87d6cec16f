/*
 * Turns a node selection into highlight items by passing the nodes and the output collection to a
 * subclass hook. The override flag is ignored here, so subclasses only decide which
 * object-displayer pairs to add.
 */
package star.vis;

import java.util.Collection;

import org.openide.nodes.Node;

public abstract class SinglePositionHighlightItemHandler implements NodeHighlightItemHandler
{
    @Override
    public void createHighlightItems(Node[] selectedNodes, Collection<NodeHighlightItemHandler.ObjectDisplayerTuple> objectsAndDisplayers, boolean overrideHighlightSetting)
    {
        getObjectsAndDisplayersForNodes(selectedNodes, objectsAndDisplayers);
    }

    abstract protected void getObjectsAndDisplayersForNodes(Node[] nodes, Collection<ObjectDisplayerTuple> objectsAndDisplayers);
}
