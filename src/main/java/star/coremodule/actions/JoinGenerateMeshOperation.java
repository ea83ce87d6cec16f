/*
 * Volume mesh operation that attaches to a meshing task that is already running instead of
 * starting a new one.
 */
package star.coremodule.actions;

import star.common.Task;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarOperation;

/**
 * Volume mesh operation which joins a previously started task.
 */
@StarOperation(title="Generating Volume Mesh")
public class JoinGenerateMeshOperation extends GenerateMeshOperation {

    /**
     * Restoring the given task makes this operation track the existing task.
     */
    public JoinGenerateMeshOperation(SimulationProcessObject simObj, Task task) {
        super(simObj);
        restoreTask(task);
    }

    /**
     * Unlike a fresh operation, execute does not call initTask; it locks and runs meshing on a new
     * thread, sending exceptions to onError.
     */
    public void execute() {
        super.start();
        Thread meshThread = new Thread(new Runnable() {
            public void run() {
                try {
                    performAction();
                } catch (Exception e) {
                    onError(e);
                }

            }
        });
        meshThread.start();
    }

    protected void initTask() {
        // Nothing to do here.
    }

    protected void performAction() {
        startMeshing();
    }
}
