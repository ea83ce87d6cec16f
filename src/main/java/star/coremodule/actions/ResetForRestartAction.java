/*
 * Resets the active simulation's solution for a restart. The reset runs inside a
 * SimulationLockOperation instead of directly in performAction.
 */
package star.coremodule.actions;

import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display="R&eset for Restart")
public class ResetForRestartAction extends ActiveSimulationAction {
  
  protected String iconResource() {
    return "star/coremodule/actions/icons/ResetForRestartActionIcon.png";
  }

  public void performAction() {
    ResetForRestartOperation op = new ResetForRestartOperation(getSimulationProcessObject());
    op.execute();
  }

  @StarOperation(title="Resetting for restart")
  private class ResetForRestartOperation extends SimulationLockOperation {

    public ResetForRestartOperation(SimulationProcessObject simDataObj) {
      super(simDataObj);
    }

    /**
     * Runs inside the lock operation, using the simulation that the operation obtains through
     * getSimulation.
     */
    protected void performAction() {
      getSimulation().getSolution().resetForRestart();
    }
  }
}
