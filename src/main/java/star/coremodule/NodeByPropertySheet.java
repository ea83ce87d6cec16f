/*
 * Tree table view with a 400-pixel tree column, a grid, contiguous row selection and columns that
 * resize against their neighbour. Tooltips are turned off for the table and its header. getView
 * exposes the inner JTable to callers.
 */
package star.coremodule;

import javax.swing.JTable;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeSelectionModel;

import org.openide.explorer.view.TreeTableView;
import org.openide.windows.TopComponent;

public class NodeByPropertySheet extends TreeTableView
{
  private TopComponent _tc = null;
  public NodeByPropertySheet(){
    super();
    setTreePreferredWidth(400);
    setEnabled(true);
    treeTable.setRowSelectionAllowed(true);
    setSelectionMode(TreeSelectionModel.CONTIGUOUS_TREE_SELECTION);
    treeTable.setShowGrid(true);
    ToolTipManager.sharedInstance().unregisterComponent(treeTable);
    ToolTipManager.sharedInstance().unregisterComponent(treeTable.getTableHeader());
    setTableAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    setVisible(true);
  }
    
  public void setTopComponent(TopComponent tc){
    this._tc = tc;
  }
    
  public JTable getView(){
    return treeTable;
  }
}
