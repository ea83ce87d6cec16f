package star.common;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

import star.coremodule.ui.SimulationDependent;

/**
 * A FieldFunctionTree is a JTree with methods for selecting field functions
 * and returning the selected ones
 */
public class FieldFunctionTree extends JTree
  implements SimulationDependent
{
  /**
   * Null when no creator is given. The tree is then never filled by this class, and
   * setRepresentation and update do nothing.
   */
  private FieldFunctionPresenterMenuCreator _menuCreator = null;

  public FieldFunctionTree()
  {
    this(null);
  }

  /**
   * @param menuCreator creator of the menu items shown in the tree, may be null
   */
  public FieldFunctionTree(FieldFunctionPresenterMenuCreator menuCreator)
  {
    // The model is always a JMenuTreeModel. Every cast of getModel() in this class relies on that.
    super(new JMenuTreeModel());
    _menuCreator = menuCreator;

    setRootVisible(false);
    setShowsRootHandles(true);
    // With these overrides no icon is ever returned, so each node shows only its text.
    setCellRenderer(new DefaultTreeCellRenderer() {
      @Override
      public Icon getLeafIcon()
      {
        return null;
      }

      @Override
      public Icon getOpenIcon()
      {
        return null;
      }

      @Override
      public Icon getClosedIcon()
      {
        return null;
      }
    });
    // Hides the connecting lines under look and feels that honour this client property.
    putClientProperty("JTree.lineStyle", "None");

    // Replaced so that selecting a child never reports its parent path as selected as well; see
    // SelectionModel.
    setSelectionModel(new SelectionModel());

    if (_menuCreator != null) {
      // Refreshed before reading the items, as getAllSources in FieldFunctionsProvider also does,
      // so the tree starts from the creator's current items.
      _menuCreator.refresh();
      ((JMenuTreeModel) getModel()).set(_menuCreator.getMenuItems());
    }
  }

  /**
   * Returns the number of selected items
   * @return The number of selected items
   */
  public int getNumberSelected()
  {
    int number = 0;
    // Counts rows, so selected paths hidden inside collapsed parents are left out. A null row
    // array gives 0.
    if (!isSelectionEmpty() && getSelectionRows() != null) {
      number = getSelectionRows().length;
    }
    return number;
  }

  /**
   * Returns all nodes currently selected in the tree
   * @return A Vector of all the nodes selected
   */
  protected Vector getSelectedNodes()
  {
     Vector nodes = new Vector();
     if (!isSelectionEmpty()) {
       // A selected branch adds all of its leaves, not itself. A leaf selected together with its
       // parent is added once.
       for (TreePath selectedPath : getSelectionPaths()) {
         this.getNodes((JMenuTreeModel.JMenuItemTreeNode)
           (selectedPath.getLastPathComponent()), nodes);
       }
     }
     return nodes;
  }

  /**
   * Finds all leaf nodes belonging to the supplied node.
   * Enters the result into the supplied Vector
   * @param node The node to look through
   * @param nodes The Vector to enter the leaves into
   */
  private void getNodes(JMenuTreeModel.JMenuItemTreeNode node, Vector nodes)
  {
    if (node.isLeaf()) {
      if (!nodes.contains(node)) {
        nodes.add(node);
      }
    } else {
      for (Enumeration e = node.children(); e.hasMoreElements(); ) {
        this.getNodes((JMenuTreeModel.JMenuItemTreeNode) e.nextElement(),
          nodes);
      }
    }
  }

  /**
   * Selects within the tree the specified field functions
   * @param functions The field functions to set as selected
   */
  public void setSelected(Collection<FieldFunction> functions)
  {
    // Matching is by function name, not identity. Names with no leaf in the tree are ignored, and
    // an empty collection clears the selection.
    HashSet<String> selectedNames = new HashSet<String>();
    for (FieldFunction item : functions) {
      selectedNames.add(item.getFunctionName());
    }

    Vector<TreePath> selectedPaths = new Vector<TreePath>();

    Collection<JMenuTreeModel.JMenuItemTreeNode > leaves =
        ((JMenuTreeModel) getModel()).getAllLeaves();
    for (JMenuTreeModel.JMenuItemTreeNode node : leaves) {
      // Every leaf must hold a FieldFunctionProviderItem; any other menu item throws
      // ClassCastException here.
      FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem ffp =
          (FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem)
              node.getMenuItem();
      if (selectedNames.contains(ffp.getFunctionName())) {
        selectedPaths.add(node.getTreePath());
      }
    }

    setSelectionPaths(selectedPaths.toArray(
        new TreePath[selectedPaths.size()]));
  }

  /**
   * @return A Vector of all the selected FieldFunctions
   */
  public Vector getSelectedValues()
  {
    Vector v = new Vector();
    if (isSelectionEmpty()) {
      return v;
    }

    // Leaves holding other menu items are skipped. getSelectedNodes holds each leaf only once.
    for (Object object : getSelectedNodes()) {
      JMenuTreeModel.JMenuItemTreeNode node =
          (JMenuTreeModel.JMenuItemTreeNode) object;
      if (node.getMenuItem() instanceof
              FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem) {
        FieldFunction ff = ((FieldFunctionPresenterMenuCreator.
            FieldFunctionProviderItem) node.getMenuItem()).getFieldFunction();
        v.add(ff);
      }
    }

    return v;
  }

  /**
   * Sets the representation and rebuilds the tree's menu items
   * @param representation
   */
  public void setRepresentation(Representation representation)
  {
    if (_menuCreator != null) {
      _menuCreator.setRepresentation(representation);
      ((JMenuTreeModel) getModel()).set(_menuCreator.getMenuItems());
    }
  }

  @Override
  public void update(Simulation simulation)
  {
    if (_menuCreator != null) {
      _menuCreator.setSimulation(simulation);
      ((JMenuTreeModel) getModel()).set(_menuCreator.getMenuItems());
    }
  }

  /**
   * Eliminate the unwanted parent path selection of children by 'ctrl-click'
   */
  class SelectionModel extends DefaultTreeSelectionModel
  {
    /**
     * True only for a path equal to a selected one, so an ancestor of a selected path is not
     * reported as selected.
     */
    @Override
    public boolean isPathSelected(TreePath path)
    {
      boolean mySelected = false;
      if (!isSelectionEmpty()) {
        for (TreePath selectedPath : getSelectionPaths()) {
          if (path.equals(selectedPath)) {
            mySelected = true;
            break;
          }
        }
      }
      return mySelected;
    }

    @Override
    public void removeSelectionPaths(TreePath[] pathsToRemove)
    {
      // After the default removal, a selected path still equal to one in pathsToRemove causes the
      // selection to be reset to the other paths.
      super.removeSelectionPaths(pathsToRemove);

      Vector<TreePath> selectedPaths = new Vector<TreePath>();
      boolean anyPathsStillSelected = false;
      TreePath[] paths = getSelectionPaths();
      if (paths != null) {
        for (TreePath selectedPath : paths) {
          boolean found = false;
          for (TreePath p : pathsToRemove) {
            if (p.equals(selectedPath)) {
              found = true;
              anyPathsStillSelected = true;
              break;
            }
          }
          if (!found) {
            selectedPaths.add(selectedPath);
          }
        }
      }

      if (anyPathsStillSelected) {
        setSelectionPaths(selectedPaths.toArray(new TreePath[selectedPaths.
            size()]));
      }
    }
  }

}
