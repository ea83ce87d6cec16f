/*
 * Gives workflow actions access to the simulation's workflow manager, its selected workflow and
 * whether a workflow is executing. Each accessor walks from the simulation process object through
 * its root object. It returns null, or false for the running check, when any link in that chain is
 * missing.
 */
package star.coremodule.actions;

import star.automation.SimDriverWorkflow;
import star.automation.SimDriverWorkflowManager;
import star.common.RootObject;
import star.coremodule.SimulationProcessObject;

public abstract class WorkflowActionBase extends ActiveSimulationAction {

    public WorkflowActionBase() {}

 
    /**
     * Returns null when there is no process object, no root object, or no manager registered on
     * the root.
     */
    public SimDriverWorkflowManager getWorkflowManager() {
        SimulationProcessObject spo = getSimulationProcessObject();
        if (spo != null) {
            RootObject root = spo.getRootObject();
            if (root != null) {
                return root.get(SimDriverWorkflowManager.class);
            }
        }
        return null;
    }


    public SimDriverWorkflow getActiveWorkflow() {
        SimDriverWorkflowManager mgr = getWorkflowManager();
        if (mgr != null) {
            // The cast assumes the selected workflow is a SimDriverWorkflow, and it throws
            // ClassCastException if it is not.
            return (SimDriverWorkflow) mgr.getSelectedWorkflow();
        }
        return null;
    }


    public boolean workflowIsRunning() {
        SimDriverWorkflowManager mgr = getWorkflowManager();
        if (mgr != null) {
            // A workflow counts as running when the manager reports one executing; with no manager
            // this is false.
            return mgr.getExecutingWorkflow() != null;
        }
        return false;
    }

}
