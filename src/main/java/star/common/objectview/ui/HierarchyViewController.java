/*
 * Controller for the hierarchical mode over a HierarchyRootNode. updateView rebuilds the hierarchy
 * map, resets the root's children unless the root is a leaf, then refreshes them so new keys yield
 * new nodes. getNodesToExpand handles every grouped object that is not a direct child key of the
 * root. For each one it runs a depth-first search for the node holding that object as a child, so
 * the panel can expand the paths down to every grouped object.
 */
package star.common.objectview.ui;

import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.openide.nodes.Node;

import star.annotation.Internal;
import star.base.neo.NeoException;
import star.common.objectview.ObjectTreeView;
import star.common.objectview.ObjectTreeViewMode;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Controls the hierarchical view
 *
 */
@Internal
public class HierarchyViewController extends ObjectViewController {

  @StarField("Failed to create ObjectTreeHierarchicalViewRootNode")
  private static final String CREATE_NODE_ERROR = Localizer.getField("CREATE_NODE_ERROR");

  private HierarchyRootNode root;

  public HierarchyViewController(ObjectTreeView treeView) {
    try {
      root = new HierarchyRootNode(treeView);
    } catch (IntrospectionException e) {
      throw new NeoException(CREATE_NODE_ERROR);
    }
  }

  @Override
  public ObjectTreeViewMode getViewMode() {
    return ObjectTreeViewMode.Hierarchical;
  }

  @Override
  public HierarchyRootNode getRoot() {
    return root;
  }

  @Override
  public void updateView() {
    root.buildTreeHierarchy();
    // Resetting is skipped for a leaf root; children are refreshed in either case.
    if (!root.isLeaf()) {
      root.getChildrenNodes().resetChildren();
    }
    root.updateChildrenNodes();
  }

  @Override
  public List<Node> getNodesToExpand() {
    List<Node> nodes = new ArrayList<Node>();
    // Copied once so each grouped object can be checked against the root's current keys.
    List<Object> children = new ArrayList<Object>(getRoot().getChildrenKeys());
    for (Object obj : getRoot().getObjectTreeView().getObjectGroup().getObjects()) {
      if (!children.contains(obj)) {
        nodes.add(getParent(getRoot(), obj));
      }
    }
    // Drops every null left by objects the search could not find.
    nodes.removeAll(Collections.singleton(null));
    return nodes;
  }

  /**
   * Depth-first search from the given node that returns the parent of the first node whose object
   * is identical to the child, or null. It refreshes the children of every node it visits, so a
   * large tree costs a full walk for each object missing from the root's keys.
   */
  private Node getParent(StarBeanNode parent, Object child) {

    if (child == null || parent == null) {
      return null;
    }

    // Refreshed first so getNodes reflects the current keys before matching.
    parent.updateChildrenNodes();
    Node[] children = parent.getChildren().getNodes();

    for (Node node : children) {
      if (node instanceof StarBeanNode) {
        StarBeanNode childNode = (StarBeanNode) node;
        if (childNode.getObject() == child) {
          return parent;
        }

        Node nodeToExpand = getParent(childNode, child);
        if (nodeToExpand != null) {
          return nodeToExpand;
        }
      }
    }
    return null;
  }
}
