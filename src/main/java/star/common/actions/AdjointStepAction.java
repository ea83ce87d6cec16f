/*
 * Advances the adjoint solution by the simulation iterator's configured step count, executed as an
 * IterateOperation. An empty cost-function selection picks the stepAdjoint overload that takes no
 * collection.
 */
package star.common.actions;

import java.util.Collection;

import star.common.AdjointCostFunction;
import star.common.AdjointSolver;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.IterateOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Action class to run a specified number of adjoint calculation iterations.
 */
@StarAction(display = "Step")
public class AdjointStepAction extends AdjointAction {

  @Override
  public void performAction() {
    SimulationProcessObject spo = getSimulationProcessObject();
    if (spo != null) {
      new ApplyOperation(spo).execute();
    }
  }

  @StarOperation(title="Stepping")
  private class ApplyOperation extends IterateOperation{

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

        // The count is read when the operation performs its work. For example, a step setting of
        // 10 yields stepAdjoint(10) or stepAdjoint(cfs, 10).
        final int nSteps = getSimulation().getSimulationIterator().getNumberOfSteps();
        if (cfs.isEmpty()) {
          solver.stepAdjoint(nSteps);
        } else {
          solver.stepAdjoint(cfs, nSteps);
        }
      }
    }
  }
}
