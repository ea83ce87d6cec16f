/*
 * Reports comparison progress through one task per compared object, each started on that object's
 * root object task manager. createProgressbar must run first, because it fills the parallel
 * taskManager and updateTask arrays that updateProgressbar and endProgressbar read. Slots stay
 * null when an object has no root object or task manager, and each loop skips null tasks.
 */
package star.coremodule.comparetool.ui;

import java.util.Collection;
import java.util.Iterator;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.common.RootObject;
import star.common.Task;
import star.common.TaskContext;
import star.common.TaskInfo;
import star.common.TaskManager;
import star.coremodule.ProgressEvent;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Manage the progress of the comparison, with one progress task per compared object.
 */
@Internal
public class ComparisonProgressPresenter {

    // one task manager and task per compared object
    private TaskManager[] taskManager;
    private Task[] updateTask;

    public static final String START_COMPARING = "CompareBegin";
    public static final String CHILD_COMPARING = "CompareChild";
    public static final String END_COMPARING = "CompareFinished";

    @StarField("Comparing")
    public static final String PROGRESSBAR_TITLE = Localizer.getField("PROGRESSBAR_TITLE");
    
    // the compared objects
    private Collection<ClientServerObject> compareObjects;

    public void createProgressbar(Collection<ClientServerObject> csos,
                                  boolean lockOnCreate) {
        this.compareObjects = csos;
        // Both arrays share the collection's iteration order, so index i always refers to the same
        // compared object.
        taskManager = new TaskManager[compareObjects.size()];
        updateTask = new Task[compareObjects.size()];

        Iterator<ClientServerObject> iterator = compareObjects.iterator();
        for (int i = 0; i < compareObjects.size(); i++) {

            // next() is called once per index, which keeps the iterator in step with i.
            RootObject rootObject = RootObject.getInstance(iterator.next());
            if (rootObject != null) {
                taskManager[i] = rootObject.getTaskManager();
            }

            // One null check covers two cases: RootObject.getInstance found no root object, or its
            // task manager was null.
            if (taskManager[i] != null) {
                taskManager[i].setClientWarnOnInterrupt(true);
                updateTask[i] = taskManager[i].startTask(getUpdateTaskContext(lockOnCreate));
            }
        }
    }

    public void updateProgressbar(ProgressEvent progressEvent) {
        for (int i = 0; i < compareObjects.size(); i++) {
            if (updateTask[i] != null) {
                updateTask[i].setMessage(progressEvent.getDescription());
                updateTask[i].setValue(progressEvent.getPercentComplete());
            }
        }
    }

    public void endProgressbar() {
        for (int i = 0; i < compareObjects.size(); i++) {
            if (updateTask[i] != null) {
                taskManager[i].stopTask(updateTask[i]);
                // Clearing the slot makes a second endProgressbar call, or later updates, skip
                // this task.
                updateTask[i] = null;
            }
        }
    }

    /**
     * Entries may be null for objects that had no task manager.
     */
    public TaskManager[] getTaskManagers() {
        return taskManager;
    }

    private TaskInfo getUpdateTaskContext(boolean lockOnCreate) {
        TaskContext context =
                new TaskContext("CreateComparisonView");
        // lockOnCreate is passed twice: once as the flag itself and once as action, which is 1
        // when locking and 0 otherwise.
        int action = lockOnCreate ? 1 : 0;
        return new TaskInfo(PROGRESSBAR_TITLE, context, 100, lockOnCreate, action, false);
    }
}
