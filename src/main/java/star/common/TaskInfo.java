package star.common;

import java.util.Objects;

import star.base.neo.NeoProperty;

/**
 * <p>Class: TaskInfo</p>
 * 
 * <p>
 * Encapsulates necessary information for a long-running task.
 * An instance of this class has properties defining context about the task </p>
 */
public class TaskInfo
{

    private NeoProperty taskParameters;

    /**
     * Creates an immutable task information object
     * @param title The user-visible name of the task
     * @param context Information about the long-running process, once such information is submitted,
     *                it cannot change.
     * @param duration Denotes the duration of the task
     * @param dataLock Denotes whether an exclusive lock of the simulation data is required (true)
     * @param actions Denotes available interaction with the task (0 = ACTION_NONE, 1 = ACTION_ABORT)
     * @param nonOwnerInterruptible Denotes whether clients other than the owner may interrupt the task
     */
    public TaskInfo(String title, TaskContext context, int duration, boolean dataLock, int actions,
                    boolean nonOwnerInterruptible)
    {

      // Context is checked before title, so a call with both null reports the context message.
      Objects.requireNonNull(context, "OperationRejoinContext may not be null");
      Objects.requireNonNull(title, "Task title may not be null");
      if(title.isEmpty())
        throw new IllegalArgumentException("Task title may not be empty string");
      taskParameters = new NeoProperty();
      taskParameters.put(Task.TASK_TAG, title);
      // Stored as the context's properties under CONTEXT_TAG. Task.fromProperties reads them back
      // under the same key.
      taskParameters.put(Task.CONTEXT_TAG, context.getProperties());
      taskParameters.put(Task.DURATION_TAG, duration);
      taskParameters.put(Task.DATA_LOCK_TAG, dataLock);
      // The same bitmask as Task.getActions, so ACTION_PAUSE (2) may also be set despite the doc
      // listing only 0 and 1.
      taskParameters.put(Task.ACTIONS_TAG, actions);
      taskParameters.put(Task.NON_OWNER_INTERRUPTIBLE_TAG, nonOwnerInterruptible);
    }


    /**
     * Returns a copy of this tasks parameters
     */
    public NeoProperty getTaskParameters()
    {
        return taskParameters.copy();
    }

    /**
     * @return the task title
     */
    public String getTitle()
    {
        // Never missing, since the constructor always stores a non-empty title.
        return taskParameters.getString(Task.TASK_TAG);
    }

}
