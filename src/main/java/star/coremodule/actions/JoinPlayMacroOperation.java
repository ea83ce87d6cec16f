/*
 * Macro operation that attaches to a macro task that is already playing, marks the server as
 * playing, and ends when the task-end notification arrives.
 */
package star.coremodule.actions;

import org.openide.util.RequestProcessor;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.UserInterruptException;
import star.common.Task;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;

@StarOperation(title="Playing")
public class JoinPlayMacroOperation extends PlayMacroOperation {

    private boolean wasPlaying = false;
    private TaskEndObserver finishObserver = null;

    public JoinPlayMacroOperation(SimulationProcessObject simDataObj, Task task) {
        super(simDataObj);
        this.restoreTask(task);
    }

    /**
     * performAction runs on a RequestProcessor named "PlayMacro", and exceptions are sent to
     * onError.
     */
    public void execute() {
        this.start();
        RequestProcessor rp = new RequestProcessor("PlayMacro");
        rp.post(new Runnable() {
            public void run() {
                try {
                    performAction();
                } catch (Exception e) {
                    onError(e);
                }
            }
        });
    }

    protected void initLocal() {
        //nothing to do here
    }

    /**
     * The task-end observer is added on top of the inherited observers and released in finish.
     */
    protected void addObservers() {
        super.addObservers();
        this.finishObserver = new TaskEndObserver();
        this.addTaskEndObserver(this.finishObserver);
    }

    protected void performAction() {
        // remember the previous playing state so finish() can restore it
        this.wasPlaying = getRootObject().getServer().getServerProxy().isPlaying();
        getRootObject().getServer().getServerProxy().setPlaying(true);
    }

    /**
     * The previous playing state is restored before the observer and superclass cleanup; an
     * interrupted run then raises UserInterruptException to the caller.
     */
    protected void finish() {
        // restore the playing state if it was not playing before
        if (!this.wasPlaying) {
            getRootObject().getServer().getServerProxy().setPlaying(false);
        }
        this.finishObserver.finish();
        super.finish();
        if (this.interrupted()) {
            throw new UserInterruptException(INTERRUPTED);
        }
    }

    private class TaskEndObserver extends NeoObserver {
        TaskEndObserver() {
        }

        /**
         * Task end is routed through the event thread, so finish always runs there.
         */
        public void update(NeoSubject subject, Object arg) {
            EdtUtils.invoke(JoinPlayMacroOperation.this::finish);
        }
    }
}
