/*
 * Runs a workflow as an interruptible simulation lock operation. execute starts the operation,
 * registers the stop cookie and observers, calls initTask, and then runs performAction on a new
 * thread. The operation ends when the workflow manager reports that execution is complete. finish
 * then removes the observers on the event thread and stops the task. Interrupt signals from the
 * progress presenter or the server, and the stop cookie, all stop the executing workflow.
 */
package star.coremodule.actions;

import star.automation.SimDriverWorkflowManager;
import star.automation.WorkflowNotifier;
import star.base.neo.NeoObservable;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.MonitorPlot;
import star.common.RootObject;
import star.common.TaskContext;
import star.common.TaskInfo;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;

@StarOperation(title = "Workflow Operation Base")
public abstract class WorkflowOperationBase extends SimulationLockOperation {

    @StarField("Interrupting Simulation Operations...")
    protected static final String INTERRUPT_SIMOPS = Localizer.getField("INTERRUPT_SIMOPS");

    /**
     * These four are created in preRun and cleared in finish, so they are set only while the
     * operation is active.
     */
    private WorkflowStopCookie stopCookie;
    private WorkflowExecutionCompletedObserver executionCompletedObserver;
    private WorkflowExecuteRunnableSolverObserver executeRunnableSolverObserver;
    private InterruptObserver interruptObserver;


    public WorkflowOperationBase(SimulationProcessObject simObj) {
        super(simObj);
    }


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


    @Override
    protected boolean canInterrupt() {
        // Workflow operations can be interrupted.
        return true;
    }


    @Override
    @SuppressWarnings("unused")
    protected TaskInfo getOperationContext() {
        TaskContext context = new TaskContext(WorkflowOperationBase.class.getSimpleName());
        // The task context is named after this base class rather than after the concrete subclass.
        return new TaskInfo(_title, context, 0, true, 3, true);
    }


    @Override
    @SuppressWarnings("unchecked")
    public void execute() {
        start();
        // Observers are registered before the worker thread starts, so a completion notification
        // cannot arrive before its observer is in place.
        preRun();
        // The thread is not joined, so execute returns while performAction is still running.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    performAction();
                } catch (Exception e) {
                    // Exceptions from performAction go to onError instead of ending the thread
                    // silently.
                    onError(e);
                }
            }
        }).start();
    }


    @Override
    protected void finish() {
        // Cleanup is queued on the event thread, so finish returns before the observers are
        // removed.
        EdtUtils.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures while removing observers are swallowed, so the fields are still
                    // cleared and the super stopTask and finish still run.
                    stopCookie.finish();
                    getWorkflowObservable().deleteObserver(executionCompletedObserver);
                    getWorkflowObservable().deleteObserver(executeRunnableSolverObserver);
                    getSimulationProcessObject().getProgressPresenter().getInterruptedObservable().deleteObserver(interruptObserver);
                } catch (Exception e) { /* Ignore */ }
                stopCookie = null;
                interruptObserver = null;
                executionCompletedObserver = null;
                executeRunnableSolverObserver = null;

                // The qualified super calls reach the parent methods, not this override, which
                // would otherwise queue itself again.
                WorkflowOperationBase.super.stopTask();
                WorkflowOperationBase.super.finish();
            }
        });
    }


    private void preRun() {
        stopCookie = new WorkflowStopCookie();
        executionCompletedObserver = new WorkflowExecutionCompletedObserver();
        getWorkflowObservable().addObserver(executionCompletedObserver);
        executeRunnableSolverObserver = new WorkflowExecuteRunnableSolverObserver();
        getWorkflowObservable().addObserver(executeRunnableSolverObserver);
        interruptObserver = new InterruptObserver();
        getSimulationProcessObject().getProgressPresenter().getInterruptedObservable().addObserver(interruptObserver);
        addServerInterruptNotifyObserver(interruptObserver);
        // initTask runs last, after the stop cookie and all observers exist.
        initTask();
    }


    protected abstract void initTask();


    private NeoObservable getWorkflowObservable() {
        // Assumes a workflow manager exists; with none, this call throws NullPointerException.
        return getWorkflowManager().getWorkflowExecutionObservable();
    }


    private void stopWorkflow() {
        SimulationProcessObject spo = getSimulationProcessObject();
        if (spo != null) {
            SimDriverWorkflowManager mgr = getWorkflowManager();
            // Stopping only happens when a workflow is actually executing; otherwise the call does
            // nothing.
            if (mgr != null && mgr.getExecutingWorkflow() != null) {
                // The progress message is set before stop is called, so it shows while the
                // workflow winds down.
                spo.getProgressPresenter().setMessage(INTERRUPT_SIMOPS);
                mgr.getExecutingWorkflow().stop();
            }
        }
    }


    private final class WorkflowExecutionCompletedObserver extends WorkflowNotifier.WorkflowReceiver {

        @Override
        protected void workflowExecutionCompleted() {
            // Completion of the workflow is what ends the operation, through the finish override
            // above.
            WorkflowOperationBase.this.finish();
        }

    }


    private final class WorkflowExecuteRunnableSolverObserver extends WorkflowNotifier.WorkflowReceiver {

        /**
         * Set to false after the first attempt, so the residual plot is opened at most once per
         * operation run.
         */
        boolean openResiduals = true;


        @Override
        protected void executeRunnableSolver() {
            // Opening the plot runs on its own thread, so the notification returns at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (openResiduals) { // Otherwise, ignore.
                            MonitorPlot residualPlot = getSimulation().getSolverManager().getResidualPlot();
                            if (residualPlot != null) {
                                residualPlot.open();
                            }
                            // The flag is cleared only when no exception was thrown before this
                            // point, so a failed attempt can be retried on the next notification.
                            openResiduals = false;
                        }
                    } catch (Exception e) { /* Ignore */ }
                }
            }).start();
        }

    }


    /**
     * Stop cookie tied to this operation's simulation process object; stopping it stops the
     * executing workflow.
     */
    private final class WorkflowStopCookie extends StopCookie {

        public WorkflowStopCookie() {
            super(WorkflowOperationBase.this.getSimulationProcessObject());
        }


        @Override
        @SuppressWarnings("unchecked")
        public void stopSpecific() {
            stopWorkflow();
        }

    }


    /**
     * Receives interrupt notifications from the progress presenter and from the server, and
     * handles both the same way.
     */
    private final class InterruptObserver extends NeoObserver {

        @Override
        public void update(NeoSubject source, Object message) {
            stopWorkflow();
        }

    }

}
