/*
 * Builds the "Replace" submenu for a cell set from the Replace variants of the cell-list,
 * threshold, zone and geometric-range actions, fetched as shared SystemAction instances; the menu
 * entry is shown without an icon.
 */
package star.common.actions;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

/**
 * Submenu for replacing cells in a cell set using various criteria.
 */
@StarAction(display="Replace")
public class CellSetReplaceAction extends SubMenuAction
{
  public SystemAction[] getActions()
  {
    return new SystemAction[]{ 
      SystemAction.get(CellSetCellListAction.Replace.class),
      SystemAction.get(CellSetThresholdAction.Replace.class),
      SystemAction.get(CellSetZoneAction.Replace.class),
      SystemAction.get(CellSetGeometricRangeAction.Replace.class) };
  }

  public boolean useIcon()
  {
    return false;
  }
}
