/*
 * Operation that attaches to a batch task of the root object that is already running. start
 * registers observers for user interrupts from the progress presenter and for task end; when the
 * task ends, finish removes both observers, stops the task and releases the lock on the event
 * thread.
 */
package star.coremodule.actions;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.Task;
import star.coremodule.RootProcessObject;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;

/**
 * Operation which joins a running batch task of the root object.
 *
 */
@StarOperation(title="Star Root Batch")
public class JoinStarRootBatchOperation extends RootLockOperation {

    ///////////////////////////////////////////////////////////////////////////
    //
    //  Members
    //
    ///////////////////////////////////////////////////////////////////////////

    TaskEndObserver endObserver = null;
    /**
     * Both observers are created in start and used in finish, so finish needs start to have run
     * first.
     */
    InterruptObserver abortObserver = null;


    ///////////////////////////////////////////////////////////////////////////
    //
    //  Methods
    //
    ///////////////////////////////////////////////////////////////////////////

    public JoinStarRootBatchOperation(RootProcessObject rootObj, Task task) {
        super(rootObj);
        this.restoreTask(task);
    }

    public void execute() {
        this.start();
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    performAction();
                } catch (Exception e) {
                    onError(e);
                }
            }
        });
        // The worker only calls the empty performAction; the real wait is for the task-end
        // notification.
        t.start();
    }

    protected void performAction() {
        //nothing to do here
    }

    protected void start() {
        super.start();
        this.abortObserver = new InterruptObserver();
        this.getRootProcessObject().getProgressPresenter().getInterruptedObservable().addObserver(this.abortObserver);

        this.endObserver = new TaskEndObserver();
        this.addTaskEndObserver(this.endObserver);
    }

    /**
     * Cleanup is deferred to the event thread; the interrupt observer is removed from the
     * presenter before it is finished, and stopTask comes before the superclass releases the
     * operation.
     */
    protected void finish() {
        EdtUtils.invokeLater(new Runnable() {
            public void run() {
                getRootProcessObject().getProgressPresenter().getInterruptedObservable().deleteObserver(abortObserver);
                abortObserver.finish();
                endObserver.finish();
                stopTask();
                JoinStarRootBatchOperation.super.finish();
            }
        });
    }


    ///////////////////////////////////////////////////////////////////////////
    //
    //  Local Classes
    //
    ///////////////////////////////////////////////////////////////////////////

    private class TaskEndObserver extends NeoObserver {
        public void update(NeoSubject subject, Object message) {
            JoinStarRootBatchOperation.this.finish();
        }
    }

    private class InterruptObserver extends NeoObserver {
        public void update(NeoSubject subject, Object message) {
            // An interrupt from the progress presenter is turned into an interrupt request on this
            // operation.
            requestInterrupt(null);
        }
    }
}
