/*
 * Builds the "New" submenu of cell-set creation actions and supplies its one local entry.
 * getActions returns shared SystemAction instances of five creators: an empty set, plus the
 * cell-list, threshold, zone and geometric-range actions in their New mode. The empty-set entry
 * asks the selected CellSetManager to create the set.
 */
package star.common.actions;

import org.openide.util.actions.SystemAction;

import star.common.CellSetManager;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

/**
 * Submenu for creating a new cell set using various criteria.
 */
@StarAction(display="New")
public class CellSetNewAction extends SubMenuAction
{

  public SystemAction[] getActions()
  {
    return new SystemAction[]{ 
      SystemAction.get(NewEmptyCellSetAction.class),
      SystemAction.get(CellSetCellListAction.New.class),
      SystemAction.get(CellSetThresholdAction.New.class),
      SystemAction.get(CellSetZoneAction.New.class),
      SystemAction.get(CellSetGeometricRangeAction.New.class) };
  }

  public boolean useIcon()
  {
    return false;
  }

  /**
   * Action for creating a new, empty cell set.
   */
  @StarAction(display="Empty")
  private static class NewEmptyCellSetAction extends ActiveSimulationAction
  {
    public void performAction()
    {
      CellSetManager csm = lookupObject(CellSetManager.class);
      csm.createEmptyCellSet();
    }
  }
}
