/*
 * Workflow operation that attaches to a workflow task that is already running, without starting or
 * performing anything new.
 */
package star.coremodule.actions;

import star.common.Task;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarOperation;

@StarOperation(title="Join Workflow Operation")
public class JoinWorkflowOperation extends WorkflowOperationBase {
    /**
     * Restoring the task ties this operation to the existing workflow task.
     */
    public JoinWorkflowOperation(SimulationProcessObject rootObj, Task task) {
        super(rootObj);
        this.restoreTask(task);
    }

    protected void performAction() {
    }

    protected void initTask() {
    }
}
