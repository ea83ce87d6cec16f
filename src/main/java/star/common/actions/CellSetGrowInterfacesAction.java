/*
 * Grows the selected cell set across interfaces through growInterfaces, run inside CellSetAction's
 * lock operation.
 */
package star.common.actions;

import star.common.CellSet;
import star.locale.annotation.StarAction;

@StarAction(display = "Grow Across Interfaces")
public class CellSetGrowInterfacesAction extends CellSetAction {

  @Override
  protected void performActionSpecific(CellSet cellSet) {
    cellSet.growInterfaces();
  }
}
