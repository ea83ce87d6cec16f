/*
 * Runs one cell-set operation on the selected cell set inside a SimulationLockOperation.
 * Subclasses implement only performActionSpecific, which the inner operation calls with the set
 * captured when the action was invoked.
 */
package star.common.actions;

import star.common.CellSet;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarOperation;

public abstract class CellSetAction extends ActiveSimulationAction {

  /**
   * Called from the operation with the cell set looked up at invocation; each implementation
   * applies one change to it.
   */
  protected abstract void performActionSpecific(CellSet cellSet);

  @Override
  public void performAction() {
    CellSet cellSet = lookupObject(CellSet.class);
    SimulationProcessObject sim = getSimulationProcessObject();
    new ApplyOperation(sim, cellSet).execute();
  }

  @StarOperation(title = "")
  protected class ApplyOperation extends SimulationLockOperation {
    private CellSet _cellSet;

    public ApplyOperation(SimulationProcessObject sim,
                          CellSet cellSet) {
      super(sim);
      _cellSet = cellSet;
      // the operation is titled after the action's name
      _title = getName();
    }

    @Override
    protected void performAction() {
      performActionSpecific(_cellSet);
    }
  }
}
