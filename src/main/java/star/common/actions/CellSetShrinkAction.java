/*
 * Menu action whose per-set hook calls shrink on the CellSet it is given.
 */
package star.common.actions;

import star.common.CellSet;
import star.locale.annotation.StarAction;

/**
 * Shrink a cell set. 
 */
@StarAction(display = "Shrink")
public class CellSetShrinkAction extends CellSetAction
{
  protected void performActionSpecific(CellSet cellSet)
  {
    cellSet.shrink();
  }
}
