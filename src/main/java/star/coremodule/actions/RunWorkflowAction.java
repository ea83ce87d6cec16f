/*
 * Plays or resumes the simulation's active workflow as a lock operation, and keeps the toolbar
 * button's tooltip in step with that workflow. performAction first checks the workflow, then
 * starts RunWorkflowOperation for the current simulation process object. When that operation runs,
 * it reads the outer action's active workflow. It then either executes the workflow from the start
 * or resumes it, depending on whether the workflow holds an active block. refreshIcon fires an
 * icon change and then rewrites the tooltip from the workflow's presentation name.
 */
package star.coremodule.actions;

import java.util.logging.Logger;

import javax.swing.JButton;

import star.automation.SimDriverWorkflow;
import star.base.neo.NeoErrorManager;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

//-----------------------------------------------------------------------
// Class RunWorkflowAction
//-----------------------------------------------------------------------


@StarAction(display = "Play/Resume Simulation Operations")
public class RunWorkflowAction 
    extends WorkflowAction
{
    //- PRIVATE CLASS VARIABLES  -------------------------------------------------

	@StarField("Play/Resume \"%s\"")
	private static final String PLAY_FMT = Localizer.getField("PLAY_FMT");
	
	//- PUBLIC LIFECYCLE METHODS  -------------------------------------------------
    
    @Override
    public void performAction() {
        // When the check fails, nothing is created and no lock is taken on the simulation.
        if (isWorkflowValid()) {
            new RunWorkflowOperation(getSimulationProcessObject()).execute();
        }
    }

    //- ASSOCIATED METHODS  -------------------------------------------------

    @StarOperation(title="Play/Resume Simulation Operations")
    private class RunWorkflowOperation
        extends WorkflowInterruptibleAction.WorkflowOperation
    {
        public RunWorkflowOperation(SimulationProcessObject simObj) {
            super(simObj);
        }

        @Override
        protected void performAction() {
            // The workflow is read from the outer action when the operation runs, not when it is
            // constructed.
            SimDriverWorkflow activeWorkflow = RunWorkflowAction.this.getActiveWorkflow();
            
            // With no active block the workflow is executed from its start; with one it is resumed
            // from that block.
            if (activeWorkflow.getActiveBlock() == null) {
                activeWorkflow.execute();
            } else {
                activeWorkflow.resume();
            }
        }
    }

    //- PRIVATE LIFECYCLE METHODS  -------------------------------------------------

    protected String iconResource() {
        return "star/coremodule/icons/RunWorkflow.png";
    }

    @Override
    public void refreshIcon() {
        // Both the old and new values are null, so listeners are told the icon changed without a
        // value to compare.
        firePropertyChange("icon", null, null); 
        
        // The default hint stays when there is no active workflow, or when formatting its name
        // throws; in that case the error is only logged.
        String hint = getHint();
        SimDriverWorkflow activeWorkflow = getActiveWorkflow();
        if (activeWorkflow != null) {
            try {
                hint = String.format(PLAY_FMT, activeWorkflow.getPresentationName());
            } catch (Exception e) {
                Logger.getLogger(RunWorkflowAction.class.getName()).log(NeoErrorManager.EXCEPTION_WITH_DETAILS, "Error in format", e);
            }
        }
    	
        ((JButton) getToolbarPresenter(this)).setToolTipText(hint);
    }
}

// END DEFINITION RunWorkflowAction
