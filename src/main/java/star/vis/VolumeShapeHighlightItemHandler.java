/*
 * Turns selected tree nodes into highlight entries by collecting the VolumeShape objects behind
 * them, each paired with whether its node has a displayer.
 */
package star.vis;

import java.util.Collection;

import org.openide.nodes.Node;

import star.common.VolumeShape;
import star.coremodule.StarBeanNode;

public class VolumeShapeHighlightItemHandler implements NodeHighlightItemHandler {

  @Override
  public void createHighlightItems(Node[] selectedNodes, Collection<ObjectDisplayerTuple> objectsAndDisplayers, boolean overrideHighlightSetting) {
    getObjectsAndDisplayersForNodes(selectedNodes, objectsAndDisplayers);
  }

  /**
   * Only StarBeanNodes wrapping a VolumeShape contribute, and other nodes are skipped. Results are
   * appended to the caller's collection.
   */
  protected void getObjectsAndDisplayersForNodes(Node[] nodes, Collection<ObjectDisplayerTuple> objectsAndDisplayers) {
    for (Node node : nodes) {
      if (node instanceof StarBeanNode) {
        Object obj = ((StarBeanNode) node).getObject();
        if (obj instanceof VolumeShape) {
          // The flag comes from NodeHighlightUtils.hasDisplayerForNode for this node, and entries
          // keep the order of the nodes array.
          objectsAndDisplayers.add(new ObjectDisplayerTuple((VolumeShape) obj, NodeHighlightUtils.hasDisplayerForNode(node)));
        }
      }
    }
  }
}
