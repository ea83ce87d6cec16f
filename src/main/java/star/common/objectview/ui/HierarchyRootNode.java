/*
 * Root node for the hierarchical mode, which shows every grouped object under the chain of
 * ancestors it has in the main tree. buildTreeHierarchy walks each object's main-tree node upward
 * and records parent-to-children links in a map. It also remembers the main-tree node of every
 * parent it passes. Objects with no StarBeanNode in the main tree go directly under the root
 * process object. getChildrenKeys reads the map entry for the root process object, and createNode
 * turns non-top-level objects into PlaceholderNodes. The map must be rebuilt when the group
 * changes; the controller does this before refreshing children.
 */
package star.common.objectview.ui;

import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.nodes.Index;
import org.openide.nodes.Node;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.common.OrderedChild;
import star.common.SimulationChild;
import star.common.objectview.ObjectTreeView;
import star.coremodule.StarBeanNode;

@Internal
public class HierarchyRootNode extends RootNode {
  /**
   * Maps a parent object to the list of its children, in the order they were first recorded.
   */
  private Map<Object, List<Object>> hierarchyMap = new HashMap<>();
  /**
   * Maps each ancestor object met during the walk to its node in the main tree.
   */
  private Map<Object, StarBeanNode> referenceNodeMap = new HashMap<>();

  public HierarchyRootNode(ObjectTreeView treeView) throws IntrospectionException {
    super(treeView);
    buildTreeHierarchy();
  }

  @Override
  public synchronized Collection<? extends Object> getChildrenKeys() {
    // With no entry for the root process object, for example when no grouped object was recorded,
    // the superclass keys are used.
    List<Object> children = hierarchyMap.get(getRootProcessObject());
    if (children != null) {
      return getSortedChildrenKeys(children);
    }
    return super.getChildrenKeys();
  }

  /**
   * Visible SimulationChild keys come first, sorted by OrderedChild.COMPARATOR, and hidden ones
   * are dropped; other keys follow in map order. Example: [x, s2, s1] where the comparator puts s1
   * before s2 gives [s1, s2, x].
   */
  private Collection<Object> getSortedChildrenKeys(List<Object> keys) {
    Collection<Object> sortedKeys = new ArrayList<>();
    List<SimulationChild> simulationChildren = new ArrayList<>();
    List<Object> otherChildren = new ArrayList<>();

    for (Object obj : keys) {
      if (obj instanceof SimulationChild) {
        SimulationChild child = (SimulationChild) obj;
        if (child.childVisible()) {
          simulationChildren.add(child);
        }
      } else {
        otherChildren.add(obj);
      }
    }
    Collections.sort(simulationChildren, OrderedChild.COMPARATOR);
    sortedKeys.addAll(simulationChildren);
    sortedKeys.addAll(otherChildren);
    return sortedKeys;
  }

  @Override
  protected StarBeanNode createNode(Object obj) throws IntrospectionException {
    // Objects that are not top level get a PlaceholderNode instead of a full node.
    if (!isTopLevelObject(obj)) {
      return new PlaceholderNode(obj, this);
    }
    return super.createNode(obj);
  }

  @Override
  protected Index getIndexSupport() {
    return null;
  }

  void buildTreeHierarchy() {
    hierarchyMap.clear();
    referenceNodeMap.clear();
    // The climb stops early when addToHierarchyMap reports the parent was already recorded.
    // Example: A and B both under P under R; A records P->[A], then R->[P] and up; B finds P
    // present, appends itself and stops.
    for (ClientServerObject cso : getObjectTreeView().getObjectGroup().getObjects()) {
      Node mainTreeNode = getRootObjectView().lookupNode(cso);
      if (mainTreeNode instanceof StarBeanNode) {
        StarBeanNode node = (StarBeanNode) mainTreeNode;
        Object child = node.getObject();

        StarBeanNode parentNode = node.getParentNodeAs(StarBeanNode.class);
        while (parentNode != null) {
          Object parent = parentNode.getObject();
          referenceNodeMap.put(parent, parentNode);
          if (addToHierarchyMap(parent, child)) {
            break;
          }
          child = parent;
          parentNode = parentNode.getParentNodeAs(StarBeanNode.class);
        }
      } else {
        // Objects without a StarBeanNode in the main tree hang directly under the root process
        // object.
        addToHierarchyMap(getRootProcessObject(), cso);
      }
    }
  }

  /**
   * Returns true only when the key already had a list and the object was newly appended; a new
   * key, or an object already listed, returns false and the walk continues upward.
   */
  private boolean addToHierarchyMap(Object key, Object object) {
    boolean keyExists = false;
    List<Object> children = hierarchyMap.get(key);
    if (children == null) {
      hierarchyMap.put(key, new ArrayList<>(Arrays.asList(object)));
    } else  if (!children.contains(object)) {
      keyExists = true;
      children.add(object);
    }
    return keyExists;
  }

  /**
   * Returns the hierarchy map currently used by the node
   *
   * @return the hierarchy
   */
  protected Map<Object, List<Object>> getTreeViewHierarchy() {
    // Returns the live map, so callers see later rebuilds and any change they make affects this
    // node.
    return hierarchyMap;

  }

  /**
   * Returns a map of the parent objects to their nodes in the main tree
   */
  protected Map<Object, StarBeanNode> getReferenceNodeMap() {
    // Also the live map, cleared and refilled on every buildTreeHierarchy.
    return referenceNodeMap;
  }
}
