/*
 * Stands in for an object whose real node already appears elsewhere in a hierarchy tree, and
 * delegates name, display name, icon, preferred action and renaming to that reference node. The
 * reference node is looked up once, in the root's reference map, when the placeholder is built; if
 * none is found, the node falls back to StarBeanNode behaviour. Children come from the root's
 * hierarchy map for the referenced object, and any child that is not a top-level object becomes
 * another PlaceholderNode. Listeners on the referenced object pass its name and icon changes on as
 * events of this node.
 */
package star.common.objectview.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.Action;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoObjectManager;
import star.coremodule.StarBeanNode;

/**
 * A {@link PlaceholderNode} acts as a pointer to another node that already exists in the TreeView hierarchy.
 *
 */
class PlaceholderNode extends StarBeanNode {
  /**
   * The node already shown for the same object, or null when the root has no reference entry for
   * the bean.
   */
  private StarBeanNode referenceNode;
  private HierarchyRootNode root;

  public PlaceholderNode(Object bean, HierarchyRootNode root) throws IntrospectionException {
    super(bean, true);

    // root is required because createNode and getChildrenKeys both consult it.
    this.root = Objects.requireNonNull(root, "root may not be null");
    referenceNode = root.getReferenceNodeMap().get(bean);

    // getReferenceObject returns null when bean has no entry in the root's reference map.
    if (getReferenceObject() instanceof ClientServerObject) {
      ClientServerObject cso = (ClientServerObject) getReferenceObject();
      // Listeners are registered on the referenced object, not on this node's bean, so a change of
      // presentation name or visual id there updates this node.
      cso.addPropertyChangeListener("PresentationName", new NameChangeListener());
      cso.addPropertyChangeListener("VisualId", new IconChangeListener());
    }
  }

  protected Object getReferenceObject() {
    return referenceNode != null ? referenceNode.getObject() : null;
  }

  @Override
  public Image getUndecoratedIcon(int type) {
    if (referenceNode != null) {
      return referenceNode.getIcon(type);
    } else {
      return super.getUndecoratedIcon(type);
    }
  }

  @Override
  protected Image applyIconDecoration(Image icon) {
    // Decoration is applied only to the fallback icon; an icon taken from the reference node is
    // returned unchanged.
    if (referenceNode == null) {
      return super.applyIconDecoration(icon);
    } else {
      return icon;
    }
  }

  @Override
  public String getDisplayName() {
    if (referenceNode != null) {
      return referenceNode.getDisplayName();
    } else {
      return super.getDisplayName();
    }
  }

  @Override
  public String getName() {
    if (referenceNode != null) {
      return referenceNode.getName();
    } else {
      return super.getName();
    }
  }

  @Override
  public Action[] getActions(boolean context) {
    // Offers no context actions at all; only the preferred action is delegated.
    return new Action[]{};
  }

  @Override
  public Action getPreferredAction() {
    return referenceNode != null ? referenceNode.getPreferredAction() : super.getPreferredAction();
  }

  @Override
  public boolean canRename() {
    // Renaming is possible only when a reference node exists and itself allows it; setName
    // forwards to that node.
    return referenceNode != null && referenceNode.canRename();
  }

  @Override
  public void setName(String name) {
    referenceNode.setName(name);
  }

  @Override
  protected StarBeanNode createNode(Object obj) throws IntrospectionException {
    // A child that is not a top-level object becomes a placeholder sharing the same root, so
    // placeholders can nest; top-level objects get regular nodes from the superclass.
    if (!root.isTopLevelObject(obj)) {
      return new PlaceholderNode(obj, root);
    }

    return super.createNode(obj);
  }

  @Override
  protected synchronized Collection<? extends Object> getChildrenKeys() {
    Map<Object, List<Object>> hierarchyMap = root.getTreeViewHierarchy();
    // Children are looked up by the referenced object, not by this node's own bean.
    Object bean = getReferenceObject();

    if (hierarchyMap.containsKey(bean)) {
      return getSortedChildrenKeys(hierarchyMap.get(bean));
    } else {
      return super.getChildrenKeys();
    }
  }

  private Collection<Object> getSortedChildrenKeys(List<Object> keys) {
    // Ordering uses this node's own bean when it is a NeoObjectManager; any other bean keeps the
    // hierarchy order.
    if (getObject() instanceof NeoObjectManager) {
      NeoObjectManager bean = (NeoObjectManager) getObject();
      Comparator<Object> comparator = bean.getChildrenComparator();

      if (comparator != null) {
        // Sorts the list taken from the hierarchy map in place.
        Collections.sort(keys, comparator);
      } else {
        List<Object> sortedKeys = new ArrayList<>();
        // Without a comparator, keys follow the manager's child order: children [A,B,C] and keys
        // [C,A] give [A,C], and the method returns as soon as every key has been found.
        for (Object child : bean.getChildren()) {
          if (keys.contains(child)) {
            sortedKeys.add(child);
          }
          if (sortedKeys.size() == keys.size()) {
            return sortedKeys;
          }
        }
      }
    }
    // Reached when there was no early return, including when some key is not among the manager's
    // children; in that case the keys come back in their original order.
    return keys;
  }

  private class NameChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // The old and new values are cast to String, as delivered for the PresentationName property.
      fireDisplayNameChange((String) evt.getOldValue(), (String) evt.getNewValue());
    }
  }

  private class IconChangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      fireIconChange();
    }
  }
}
