package star.coremodule.actions;

import star.base.neo.NeoGui;
import star.common.Simulation;
import star.common.Solver;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

//-----------------------------------------------------------------------
// Class RunAction
//-----------------------------------------------------------------------


@StarAction(display = "&Run")
public class RunAction 
    extends ActiveSimulationAction
{
    //- PRIVATE CLASS VARIABLES  -------------------------------------------------

     /**
     * Title of the confirmation dialog shown before running
     */
    @StarField("Run Simulation")
    private static final String RUN_TITLE = Localizer.getField("RUN_TITLE");
    
    /**
     * warning message displayed when run primal solution while adjoint solver is active
     */
    @StarField("Continue to Run the primal solution while the Adjoint Solver is active?")
    private static final String RUN_PRIMAL_SOLUTION_WARNING = Localizer.getField("RUN_PRIMAL_SOLUTION_WARNING");

    //- PUBLIC LIFECYCLE METHODS  -------------------------------------------------

    @Override
    public void setEnabled(boolean v) {
        // Enabling needs a simulation process object, its simulation, and the simulation's
        // permission to run the solver. Any missing link, or a request to disable, ends in false.
        if (v) {
            SimulationProcessObject spo = getSimulationProcessObject();
            if (spo != null) {
                Simulation sim = spo.getSimulation();
                if (sim != null) {
                    super.setEnabled(sim.isRunningSolverAllowed());
                    return;
                }
            }
        }
        super.setEnabled(false);
    }
    
     /**
     * If there is an adjoint solver present, then ask the user
     * to confirm running the primal solution before starting.
     */
    @Override
    public void performAction() {
        // Without an active simulation process object the action does nothing.
        final SimulationProcessObject spo = getSimulationProcessObject();
        if (spo != null) {
            // The adjoint solver is looked up by class name. A null result means none exists, and
            // the run starts without asking.
            Solver adjoint = spo.getSimulation().getSolverManager().hasObjectOfClass("star.common.AdjointSolver");
            // If the user answers No, nothing runs and no lock is taken.
            if (adjoint == null || NeoGui.showYesNoDialog(RUN_TITLE, RUN_PRIMAL_SOLUTION_WARNING,null)) {
                new RunOperation(spo).execute();
            }
        }
    }

    //- ASSOCIATED METHODS  -------------------------------------------------

    @StarOperation(title="Running")
    private static class RunOperation 
        extends IterateOperation
    {
        public RunOperation(SimulationProcessObject simObj) {
            super(simObj);
        }
        
        @Override
        protected void performAction() {
            // Runs inside the lock taken by execute, so no other operation can start on this
            // simulation meanwhile.
            getSimulationIterator().run();
        }
    }

    //- PRIVATE HELPER METHODS  ----------------------------------------------------

    protected String iconResource() {
        return "star/coremodule/actions/icons/RunActionIcon.png";
    }

}

// END DEFINITION RunAction
