/*
 * Builds the "Subset" submenu for a cell set from the Subset variants of the cell-list, threshold,
 * zone and geometric-range actions, fetched as shared SystemAction instances; the menu entry is
 * shown without an icon.
 */
package star.common.actions;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

/**
 * Submenu for selecting a cell set subset using various criteria. 
 */
@StarAction(display="Subset")
public class CellSetSubsetAction extends SubMenuAction
{
  public SystemAction[] getActions()
  {
    return new SystemAction[]{ 
      SystemAction.get(CellSetCellListAction.Subset.class),
      SystemAction.get(CellSetThresholdAction.Subset.class),
      SystemAction.get(CellSetZoneAction.Subset.class),
      SystemAction.get(CellSetGeometricRangeAction.Subset.class) };
  }
  
  public boolean useIcon()
  {
    return false;
  }
}
