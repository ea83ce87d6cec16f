/*
 * Adds a highlight item for each selected node that wraps a resampled volume part, pairing the
 * part with whether the node has a displayer.
 */
package star.vis;

import java.util.Collection;

import org.openide.nodes.Node;

import star.coremodule.StarBeanNode;
import star.coremodule.services.VisSettings;

public class ResampledVolumeHighlightItemHandler implements NodeHighlightItemHandler {

  public void createHighlightItems(Node[] selectedNodes, Collection<NodeHighlightItemHandler.ObjectDisplayerTuple> objectsAndDisplayers, boolean overrideHighlightSetting) {
    // Nothing is added unless the caller overrides the setting or highlighting is turned on in the
    // vis settings.
    if(overrideHighlightSetting || VisSettings.getDefault().isHighlight()) {
      getObjectsAndDisplayersForNodes(selectedNodes, objectsAndDisplayers);
    }
  }

  protected void getObjectsAndDisplayersForNodes(Node[] nodes, Collection<ObjectDisplayerTuple> objectsAndDisplayers) {
    for(Node node : nodes) {
      // Nodes that are not bean nodes, or whose object is of another type, are skipped.
      if(node instanceof StarBeanNode) {
        Object obj = ((StarBeanNode)node).getObject();
        if(obj instanceof ResampledVolumePart) {
          objectsAndDisplayers.add(new ObjectDisplayerTuple((ResampledVolumePart) obj, NodeHighlightUtils.hasDisplayerForNode(node)));
        }
      }
    }
  }

}
