/*
 * Swing action that collapses the highlighted rows of the tree table given to its constructor. The
 * table is stored as is, so a null table fails only when the action fires.
 */
package star.coremodule.objectselector.actions;

import java.awt.event.ActionEvent;

import star.coremodule.actions.LocalizedAbstractAction;
import star.coremodule.objectselector.ui.TreeTableView;
import star.locale.annotation.StarAction;

/**
 * The Class CollapseAction.
 */
@StarAction(display = "Collapse")
public class CollapseAction extends LocalizedAbstractAction {

  /** The tree table. */
  private TreeTableView treeTable;

  /**
   * Instantiates a new collapse action.
   *
   */
  public CollapseAction(TreeTableView treeTable) {
    super();
    this.treeTable = treeTable;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    treeTable.collapseHighlighted();
  }

}
