/*
 * Swing action that expands the highlighted rows of the tree table given to its constructor. The
 * table is stored as is, so a null table fails only when the action fires.
 */
package star.coremodule.objectselector.actions;

import java.awt.event.ActionEvent;

import star.coremodule.actions.LocalizedAbstractAction;
import star.coremodule.objectselector.ui.TreeTableView;
import star.locale.annotation.StarAction;

/**
 * The Class ExpandAction.
 */
@StarAction(display = "Expand")
public class ExpandAction extends LocalizedAbstractAction {

  /** The tree table. */
  private TreeTableView treeTable;

  /**
   * Instantiates a new expand action.
   *
   */
  public ExpandAction(TreeTableView treeTable) {
    super();
    this.treeTable = treeTable;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    treeTable.expandHighlighted();
  }
}
