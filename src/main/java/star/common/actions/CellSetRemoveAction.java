/*
 * Builds the "Remove" submenu for a cell set from the Remove variants of the cell-list, threshold,
 * zone and geometric-range actions, fetched as shared SystemAction instances; the menu entry is
 * shown without an icon.
 */
package star.common.actions;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

/**
 * Submenu for removing cells from a cell set using various criteria. 
 */
@StarAction(display="Remove")
public class CellSetRemoveAction extends SubMenuAction
{
  public SystemAction[] getActions()
  {
    return new SystemAction[]{ 
      SystemAction.get(CellSetCellListAction.Remove.class),
      SystemAction.get(CellSetThresholdAction.Remove.class),
      SystemAction.get(CellSetZoneAction.Remove.class),
      SystemAction.get(CellSetGeometricRangeAction.Remove.class) };
  }
  
  public boolean useIcon()
  {
    return false;
  }
}
