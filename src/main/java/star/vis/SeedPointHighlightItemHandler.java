/*
 * Collects highlight targets for seed points. Of the given nodes, only StarBeanNodes wrapping a
 * SeedPoint are added, each paired with whether NodeHighlightUtils finds a displayer for that
 * node, and all other nodes are skipped.
 */
package star.vis;

import java.util.Collection;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.common.SeedPoint;
import star.coremodule.StarBeanNode;

public class SeedPointHighlightItemHandler extends
	SinglePositionHighlightItemHandler {

  @Override
  protected void getObjectsAndDisplayersForNodes(Node nodes[],
      Collection<NodeHighlightItemHandler.ObjectDisplayerTuple> objectsAndDisplayers) {
    for (Node node : nodes) {
      if (node instanceof StarBeanNode) {
        Object obj = ((StarBeanNode) node).getObject();
        if (obj instanceof SeedPoint) {
          objectsAndDisplayers
          .add(new NodeHighlightItemHandler.ObjectDisplayerTuple(
              (ClientServerObject) obj, NodeHighlightUtils
              .hasDisplayerForNode(node)));
        }
      }
    }
  }

}
