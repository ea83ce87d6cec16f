/*
 * Clears adjoint results for the Clear action. performAction wraps the work in a simulation-lock
 * operation, which clears either the selected cost functions or, when none are selected, calls the
 * solver's no-argument clear.
 */
package star.common.actions;

import java.util.Collection;

import star.common.AdjointCostFunction;
import star.common.AdjointSolver;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Clear")
public class AdjointClearAction extends AdjointAction {

  @Override
  public void performAction() {
    SimulationProcessObject spo = getSimulationProcessObject();
    if (spo != null) {
      // Without an active simulation process object nothing happens.
      new ApplyOperation(spo).execute();
    }
  }

  @StarOperation(title="Clearing")
  private class ApplyOperation extends SimulationLockOperation{

    private SimulationProcessObject _spo;

    public ApplyOperation(SimulationProcessObject sim) {
      super(sim);
      _spo = sim;
    }

    @Override
    protected void performAction() {
      AdjointSolver solver = _spo.getSimulation().getSolverManager().hasSolver(AdjointSolver.class);
      if (solver != null) {
        Collection<AdjointCostFunction> cfs = lookupObjects(AdjointCostFunction.class);
        // With no cost functions in the lookup, the solver's no-argument overload is used;
        // otherwise only the selected ones are passed.
        if (cfs.isEmpty()) {
          solver.clearAdjoint();
        } else {
          solver.clearAdjoint(cfs);
        }
      }
    }
  }
}
