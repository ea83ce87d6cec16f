/*
 * Repartitions the domain through the active simulation's PartitioningSolver. The action is
 * enabled only when that solver exists, the run is parallel and a default FV representation is
 * present.
 */
package star.common.actions;

import star.common.PartitioningSolver;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;

@StarAction(display = "&Repartition Domain")
public class RepartitionDomainAction extends ActiveSimulationAction {
    @Override
    public void setEnabled(boolean v) {
        // Only a request to enable is checked; a request to disable passes through as false.
        if (v) {
            SimulationProcessObject spo = getSimulationProcessObject();
            if (spo != null && spo.getSimulation() != null) {
                Simulation sim = getSimulationProcessObject().getSimulation();

                // Check we have a partitioning solver
                v = sim.getSolverManager().getObjectsOf(PartitioningSolver.class).size() > 0 &&
                    // Check we are running in parallel
                    sim.isParallel() &&
                    // Check we have a default representation
                    sim.getRepresentationManager().getDefaultFvRepresentation() != null;
            }
            else {
                // With no simulation process object or no simulation, the action stays disabled.
                v = false;
            }
        }
        super.setEnabled(v);
    }

    @Override
    public void performAction() {
        // Relies on setEnabled having required a PartitioningSolver in the solver manager.
        getSolver().repartition();
    }

    protected PartitioningSolver getSolver() {
        SimulationProcessObject spo = getSimulationProcessObject();
        return spo.getSimulation().getSolverManager().getSolver(PartitioningSolver.class);
    }
}
