/*
 * Turns selected tree nodes into highlight items for model windows. Only nodes wrapping a
 * ModelWindow contribute, each paired with whether that node has a displayer, and the items are
 * appended to the caller's collection.
 */
package star.vis;

import java.util.Collection;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.coremodule.StarBeanNode;

public class ModelWindowHighlightItemHandler implements NodeHighlightItemHandler {

  @Override
  public void createHighlightItems(Node[] selectedNodes, Collection<ObjectDisplayerTuple> objectsAndDisplayers,
    boolean overrideHighlightSetting) {
    getObjectsAndDisplayersForNodes(selectedNodes, objectsAndDisplayers);
  }

  /**
   * Other node types are skipped silently, and an empty array adds nothing.
   */
  protected void getObjectsAndDisplayersForNodes(Node[] nodes, Collection<ObjectDisplayerTuple> objectsAndDisplayers) {
    for (Node node : nodes) {
      if (node instanceof StarBeanNode) {
        Object obj = ((StarBeanNode) node).getObject();
        if (obj instanceof star.vis.ModelWindow)
          objectsAndDisplayers.add(new ObjectDisplayerTuple((ClientServerObject) obj, NodeHighlightUtils
            .hasDisplayerForNode(node)));
      }
    }
  }
}
