/*
 * Opens a cell-list dialog for a cell set, with each nested class fixing the boolean mode: Subset
 * 0, Add 1, Remove 2, Replace 3 and New 4. The dialog receives the selected cell set and that
 * mode. In mode 4 it receives the cell set manager instead.
 */
package star.common.actions;

import star.common.CellSet;
import star.common.CellSetManager;
import star.common.ui.CellSetCellListDialog;
import star.coremodule.actions.DialogAction;
import star.coremodule.ui.BasicDialog;
import star.locale.annotation.StarAction;

public abstract class CellSetCellListAction extends DialogAction implements CellSetBooleanAction {

  @Override
  protected BasicDialog createDialog() {
    // mode 4 creates a new cell set
    if (getBooleanMode() == 4) {
      // Mode 4 looks up the cell set manager rather than a cell set, and this dialog constructor
      // takes no mode.
      CellSetManager cellSetManager = lookupObject(CellSetManager.class);
      return new CellSetCellListDialog(cellSetManager);
    } else {
      CellSet cellSet = lookupObject(CellSet.class);
      // Modes 0 to 3 need a selected cell set, which the dialog receives together with the mode
      // number.
      return new CellSetCellListDialog(cellSet, getBooleanMode());
    }
  }

  @StarAction(display = "Cell List...")
  public static class Subset extends CellSetCellListAction {
    @Override
    public int getBooleanMode() {
      return 0;
    }
  }

  @StarAction(display = "Cell List...")
  public static class Add extends CellSetCellListAction {
    @Override
    public int getBooleanMode() {
      return 1;
    }
  }

  @StarAction(display = "Cell List...")
  public static class Remove extends CellSetCellListAction {
    @Override
    public int getBooleanMode() {
      return 2;
    }
  }

  @StarAction(display = "Cell List...")
  public static class Replace extends CellSetCellListAction {
    @Override
    public int getBooleanMode() {
      return 3;
    }
  }

  @StarAction(display = "Cell List...")
  public static class New extends CellSetCellListAction {
    @Override
    public int getBooleanMode() {
      return 4;
    }
  }
}
