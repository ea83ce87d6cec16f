/*
 * Runs the adjoint solver for the Run action inside an IterateOperation. The selected cost
 * functions are passed when there are any; otherwise the solver's no-argument run is called.
 */
package star.common.actions;

import java.util.Collection;

import star.common.AdjointCostFunction;
import star.common.AdjointSolver;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.IterateOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Run")
public class AdjointRunAction extends AdjointAction {

  @Override
  public void performAction() {
    SimulationProcessObject spo = getSimulationProcessObject();
    if (spo != null) {
      new ApplyOperation(spo).execute();
    }
  }

  @StarOperation(title="Running")
  private class ApplyOperation extends IterateOperation {

    private SimulationProcessObject _spo;

    public ApplyOperation(SimulationProcessObject sim) {
      super(sim);
      _spo = sim;
    }

    @Override
    protected void performAction() {
      // The solver is looked up again when the operation runs. If the simulation has none at that
      // point, the operation does nothing.
      AdjointSolver solver = _spo.getSimulation().getSolverManager().hasSolver(AdjointSolver.class);
      if (solver != null) {
        Collection<AdjointCostFunction> cfs = lookupObjects(AdjointCostFunction.class);
        if (cfs.isEmpty()) {
          solver.runAdjoint();
        } else {
          solver.runAdjoint(cfs);
        }
      }
    }
  }
}
