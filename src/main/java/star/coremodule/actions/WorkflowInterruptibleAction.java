/*
 * Adds a validity check for the selected workflow and an operation base whose task setup only
 * starts the task.
 */
package star.coremodule.actions;

import star.automation.SimDriverWorkflow;
import star.coremodule.SimulationProcessObject;

public abstract class WorkflowInterruptibleAction extends WorkflowActionBase {

    public WorkflowInterruptibleAction() {}


    protected boolean isWorkflowValid() {
        SimDriverWorkflow activeWorkflow = getActiveWorkflow();
        // The workflow is invalid when none is selected or when the selected one has no blocks.
        if (activeWorkflow == null || activeWorkflow.getBlocks().isEmpty()) {
            return false;
        }
        return true;
    }



    protected abstract class WorkflowOperation extends WorkflowOperationBase {


        public WorkflowOperation(SimulationProcessObject simObj) {
            super(simObj);
        }


        @Override
        protected void initTask() {
            // Beyond starting the task, this setup adds nothing to what WorkflowOperationBase's
            // preRun does.
            startTask();
        }

    }

}
