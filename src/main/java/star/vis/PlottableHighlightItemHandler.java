/*
 * Turns selected nodes into highlight items for plots.
 */
package star.vis;

import java.util.Collection;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.common.ui.PlottableNode;
import star.coremodule.services.VisSettings;

public class PlottableHighlightItemHandler implements NodeHighlightItemHandler
{

    @Override
    public void createHighlightItems(final Node[] selectedNodes, 
    								 final Collection<ObjectDisplayerTuple> objectsAndDisplayers,
    								 final boolean overrideHighlightSetting)
    {
        // Adds nothing unless the caller forces it or the global highlight setting is on.
        if (overrideHighlightSetting || VisSettings.getDefault().isHighlight()) {
            for (Node node : selectedNodes) {
                if (node instanceof PlottableNode) {
                    ClientServerObject obj = ((PlottableNode) node).getClientServerObject();
                    // Only PlottableNode instances contribute, each adding its backing object with
                    // a null displayer; other nodes are skipped.
                    objectsAndDisplayers.add(new ObjectDisplayerTuple(obj, null));
                }
            }
        }
    }
}
