package star.common.actions;

import star.common.CellSet;
import star.locale.annotation.StarAction;

/**
 * Apply "Shrink All" to a cell set. 
 */
@StarAction(display = "Shrink All")
public class CellSetShrinkAllAction extends CellSetAction
{
  /**
   * Same as Shrink, but calls shrinkAll on the cell set.
   */
  protected void performActionSpecific(CellSet cellSet)
  {
    cellSet.shrinkAll();
  }
}
