/*
 * Gates its subclasses on one shared enable condition, while each subclass supplies only
 * performAction. The active simulation must have a solver manager, an adjoint solver and that
 * solver's runnable solver. At least one cost function in scope must also be active, and the
 * superclass check must pass.
 */
package star.common.actions;

import java.util.Collection;

import star.common.AdjointCostFunction;
import star.common.AdjointRunnableSolver;
import star.common.AdjointSolver;
import star.common.Simulation;
import star.common.SolverManager;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveSimulationAction;

/** Base class for all adjoint actions. */
public abstract class AdjointAction extends ActiveSimulationAction {

  @Override
  protected boolean shouldEnable(RootProcessObject rpo) {
    // Selected cost functions are looked up before the null checks. An empty result is replaced
    // further down by the simulation's full set of cost functions.
    Collection<AdjointCostFunction> cfs = lookupObjects(AdjointCostFunction.class);
    SimulationProcessObject spo = getSimulationProcessObject();
    if (spo == null) {
      return false;
    }
    Simulation simulation = spo.getSimulation();
    if (simulation == null) {
      return false;
    }

    SolverManager solverManager = simulation.getSolverManager();
    if (solverManager == null) {
      return false;
    }

    // hasSolver returns null when the simulation has no adjoint solver, which keeps the action
    // disabled.
    AdjointSolver adjointSolver = solverManager.hasSolver(AdjointSolver.class);
    if (adjointSolver == null) {
      return false;
    }

    AdjointRunnableSolver adjointRunnableSolver = adjointSolver.getAdjointRunnableSolver();
    if (adjointRunnableSolver == null) {
      return false;
    }

    boolean hasActive = false;
    if (cfs.isEmpty()) {
      // no cost functions selected: consider all cost functions of the simulation
      cfs = spo.getSimulation().getAdjointCostFunctionManager().getObjects();
    }

    // One active cost function is enough. For example, with nothing selected and two cost
    // functions of which only one is active, the loop stops at that one and the action enables,
    // provided the superclass check also passes.
    for (AdjointCostFunction cf : cfs) {
      if (cf.getActive()) {
        hasActive = true;
        break;
      }
    }
    return super.shouldEnable(rpo) && hasActive;
  }
}
