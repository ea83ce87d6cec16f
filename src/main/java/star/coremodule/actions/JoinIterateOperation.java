/*
 * Iteration operation that attaches to a solver task that is already running and just waits for it
 * to finish.
 */
package star.coremodule.actions;

import star.common.Task;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarOperation;

@StarOperation(title="Running")
public class JoinIterateOperation extends IterateOperation {
    public JoinIterateOperation(SimulationProcessObject simDataObj, Task task) {
        // Passing false keeps the residual plot closed while joining.
        super(simDataObj, false);
        this.restoreTask(task);
    }

    protected void initTask() {
        //nothing to do here
    }

    /**
     * The solver already runs, so completion reaches finish only through the inherited iteration
     * observer.
     */
    protected void performAction() {
        //nothing to do here
    }
}
