/*
 * Deprecated multi-select tree list over JMenuTreeModel nodes whose leaves wrap field function
 * provider menu items. A selection can be read back as the provider items, or through
 * getSelectedValues as the field functions their creators give. It can be set from field functions
 * matched by function name, or from other objects matched by equals against a leaf's menu item.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.MultiSelectTreeList;

@Deprecated
public class FieldFunctionPresenterMultiSelectList extends MultiSelectTreeList<JMenuTreeModel.JMenuItemTreeNode>
{

  public FieldFunctionPresenterMultiSelectList()
  {

    super(new JMenuTreeModel());

  }

  public Collection<FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem> getSelectedPresenters()
  {

    Vector<FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem> selected =
      new Vector<FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem>();

    for (Object object : super.getSelectedValues()) {
      JMenuTreeModel.JMenuItemTreeNode node = (JMenuTreeModel.JMenuItemTreeNode) object;
      if (node.getMenuItem() instanceof FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem) {
        selected.add((FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem) node.getMenuItem());
      }
    }

    return selected;

  }

  /** {@inheritDoc} */
  public Object[] getSelectedValues()
  {

    Vector functions = new Vector();

    for (Object object : super.getSelectedValues()) {
      JMenuTreeModel.JMenuItemTreeNode node = (JMenuTreeModel.JMenuItemTreeNode) object;
      if (node.getMenuItem() instanceof FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem) {
        // Each selected provider is resolved through getFieldFunction, which calls its creator's
        // create(). Nodes holding other menu items are skipped.
        FieldFunction ff = ((FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem) node.getMenuItem()).getFieldFunction();
        functions.add(ff);
      }
    }

    return functions.toArray(new Object[0]);

  }

  /** {@inheritDoc} */
  public void setSelected(Collection selected)
  {

    for (Object item : selected) {

      if (item instanceof FieldFunction) {
        Collection<JMenuTreeModel.JMenuItemTreeNode> nodes = _nodeStatusData.getNodes();
        Collection<JMenuTreeModel.JMenuItemTreeNode> preselected = _nodeStatusData.getSelectedObjects();
        // Already selected nodes are taken out of the candidates, so a function matches only a
        // node that is not yet selected.
        nodes.removeAll(preselected);

        for (JMenuTreeModel.JMenuItemTreeNode node : nodes) {
          // Leaf nodes are expected to hold provider items; the cast below fails for any other
          // menu item.
          if (!node.isLeaf()) {
            continue;
          }
          FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem ffp =
            (FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem) node.getMenuItem();
          // The match is by function name, and the loop stops at the first hit, so each input
          // function selects at most one node.
          if (ffp.getFunctionName().equals(((FieldFunction) item).getFunctionName())) {
            this.selectItem(node);
            break;
          }
        }
      } else {
        for (JMenuTreeModel.JMenuItemTreeNode node : _nodeStatusData.getNodes()) {
          if (!node.isLeaf()) {
            continue;
          }
          // For a provider item, equals compares the class and the function name, so an item from
          // another list can still match.
          if (item.equals(node.getMenuItem())) {
            this.selectItem(node);
            break;
          }
        }
      }
    }

    this.updateView();
    this.updateButtons();

  }

  /** {@inheritDoc} */
  protected boolean isNonDeselectableItem(Object object)
  {

    JMenuTreeModel.JMenuItemTreeNode node = (JMenuTreeModel.JMenuItemTreeNode) object;

    if (node.getMenuItem() instanceof FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem) {
      FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem ffp =
        (FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem) node.getMenuItem();

      for (Object item : _nonDeselectableItems) {
        // Entries of _nonDeselectableItems are cast to FieldFunction, and a name match with any of
        // them locks the node.
        if (ffp.getFunctionName().equals(((FieldFunction) item).getFunctionName())) {
          return true;
        }
      }
    }

    return false;

  }

}
