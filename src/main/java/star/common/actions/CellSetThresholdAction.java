/*
 * Opens a threshold dialog that changes a cell set, with one concrete subclass per boolean mode:
 * Subset 0, Add 1, Remove 2, Replace 3 and New 4. createDialog reads the mode from the subclass
 * and picks the dialog's target. New builds the dialog on the CellSetManager, and every other mode
 * builds it on the selected CellSet plus the mode number, leaving the dialog to apply the
 * operation.
 */
package star.common.actions;

import star.common.CellSet;
import star.common.CellSetManager;
import star.common.ui.CellSetThresholdDialog;
import star.coremodule.actions.DialogAction;
import star.coremodule.ui.BasicDialog;
import star.locale.annotation.StarAction;

/**
 * Select cells based on a threshold. 
 */
public abstract class CellSetThresholdAction extends DialogAction implements CellSetBooleanAction
{
  protected BasicDialog createDialog()
  {
    // mode 4 creates a new cell set through the manager
    if (getBooleanMode() == 4)
    {
      CellSetManager cellSetManager = lookupObject(CellSetManager.class);
      return new CellSetThresholdDialog(cellSetManager);      
    }
    else 
    {
      // Modes 0 to 3 work on an existing set, so the selection must hold a CellSet; the mode
      // number is passed on unchanged.
      CellSet cellSet = lookupObject(CellSet.class);
      return new CellSetThresholdDialog(cellSet, getBooleanMode());      
    }
  }

  @StarAction(display="Threshold...")
  public static class Subset extends CellSetThresholdAction
  {
    public int getBooleanMode()
    {
      return 0;
    }
  }

  @StarAction(display="Threshold...")
  public static class Add extends CellSetThresholdAction
  {
    public int getBooleanMode()
    {
      return 1;
    }
  }

  @StarAction(display="Threshold...")
  public static class Remove extends CellSetThresholdAction
  {
    public int getBooleanMode()
    {
      return 2;
    }
  }

  @StarAction(display="Threshold...")
  public static class Replace extends CellSetThresholdAction
  {
    public int getBooleanMode()
    {
      return 3;
    }
  }

  @StarAction(display="Threshold...")
  public static class New extends CellSetThresholdAction
  {
    public int getBooleanMode()
    {
      return 4;    
    }
  }
}
