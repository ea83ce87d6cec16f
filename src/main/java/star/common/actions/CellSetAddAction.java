/*
 * Groups four ways of adding cells to a set into one Add submenu: cell list, threshold, zone and
 * geometric range.
 */
package star.common.actions;

import org.openide.util.actions.SystemAction;

import star.coremodule.actions.SubMenuAction;
import star.locale.annotation.StarAction;

@StarAction(display = "Add")
public class CellSetAddAction extends SubMenuAction {

  @Override
  public SystemAction[] getActions() {
    return new SystemAction[]{SystemAction.get(CellSetCellListAction.Add.class),
        SystemAction.get(CellSetThresholdAction.Add.class),
        SystemAction.get(CellSetZoneAction.Add.class),
        SystemAction.get(CellSetGeometricRangeAction.Add.class)};
  }

  @Override
  public boolean useIcon() {
    // The submenu entry is shown without an icon.
    return false;
  }
}
