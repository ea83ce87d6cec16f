/*
 * Describes the directed mesh view for a node and owns one GuidedMesherView, created in the
 * constructor and returned by both getGuidedMesherView and createElement. It also maps simulation
 * objects to tree nodes. lookupNode searches from a given node, and selectObjectNodes starts that
 * search at the stored node, adding each match to the view's selection.
 */
package star.coremodule.ui;

import java.util.Collection;

import org.netbeans.core.spi.multiview.MultiViewElement;
import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Create the guided mesher view.
 */
public class GuidedMesherMultiviewDesc extends AbstractMultiviewDescription
{
  private GuidedMesherView _impl = null;
  private StarBeanNode     _node = null;

  @StarField ("Directed Mesh")
  private static final String DISPLAY_NAME = Localizer.getField("DISPLAY_NAME");

  public GuidedMesherMultiviewDesc(StarBeanNode node)
  {
    super(node.getRootProcessObject(),
      MultiviewIdentifier.GuidedMesher);

    _node = node;
    _impl = new GuidedMesherView(node, this);
  }

  public String getDisplayName()
  {
    return DISPLAY_NAME;
  }

  public GuidedMesherView getGuidedMesherView()
  {
    return _impl;
  }

  /**
   * Depth-first pre-order search that returns the first node whose object equals the target, or
   * null. Every child is cast to StarBeanNode.
   */
  public Node lookupNode(StarBeanNode node, ClientServerObject object)
  {
    if (node.getObject().equals(object)) {
      return node;
    }

    // iterate children...
    Node nodes[] = node.getChildren().getNodes();
    for (int i = 0; i < nodes.length; i++) {
      StarBeanNode beanNode = (StarBeanNode) nodes[i];
      Node n = lookupNode(beanNode, object);
      if (n != null) {
        return n;
      }
    }

    return null;
  }

  public StarBeanNode getDMONodeInEditView()
  {
    return _node;
  }

  public void selectObjectNodes(Collection<ClientServerObject> objects)
  {
    GuidedMesherView view = getGuidedMesherView();

    // Objects without a matching node are skipped. Matches are added to the existing selection
    // rather than replacing it.
    for (ClientServerObject obj : objects) {
      Node n = lookupNode(_node, obj);
      if (n != null) {
        view.addToSelectedNodes(n);
      }
    }
  }

  public void unselectAllObjectNodes()
  {
    GuidedMesherView view = getGuidedMesherView();
    view.deselectAll();
  }

  public MultiViewElement createElement()
  {
    return _impl;
  }
}
