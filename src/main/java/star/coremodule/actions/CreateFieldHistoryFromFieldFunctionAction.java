/*
 * For each selected field function, creates and selects a field history through the monitor
 * manager of that function's own simulation.
 */
package star.coremodule.actions;

import star.common.FieldFunction;
import star.locale.annotation.StarAction;

@StarAction(display="Create Field History")
public class CreateFieldHistoryFromFieldFunctionAction extends SimulationAction {
  @Override
  public void performAction() {
    lookupObjects(FieldFunction.class).forEach(ff -> ff.getSimulation().getMonitorManager().createAndSelectFieldHistory(ff));
  }
}
