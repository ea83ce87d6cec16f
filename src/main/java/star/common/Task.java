package star.common;

import java.util.OptionalInt;

import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;

/**
 * <p>
 * Class: Task</p>
 * <p>
 * Represents a long-running task</p>
 */
public class Task
{
  /**
     * Used to indicate that an interrupt can abort the task
     */
    public final static int ACTION_ABORT = 1 << 0;
  /**
     * Used to indicate that an interrupt can pause the task
     */
    public final static int ACTION_PAUSE = 1 << 1;
  /**
     * Represents no associated action
     */
    public final static int ACTION_NONE = 0;
    //property description
    public static final String TASK_TAG = "Task";
    public static final String MESSAGE_TAG = "Message";
    public static final String MAX_VALUE_TAG = "MaxValue";
    public static final String VALUE_TAG = "Value";
    private static final String OWNER_TAG = "OwningClient";
    /**
     * Property name for the task duration
     */
    public static final String DURATION_TAG = "Duration";
    /**
     * Property name for whether data lock is required for the task
     */
    public static final String DATA_LOCK_TAG = "DataLock";
    /**
     * Property name for actions available for the task
     */
    public static final String ACTIONS_TAG = "Actions";
    /**
     * Property name for contextual information for the task
     */
    public static final String CONTEXT_TAG = "Context";
    /**
     * Property name for allowing non-owner clients to abort a task
     */
    public static final String NON_OWNER_INTERRUPTIBLE_TAG = "NonOwnerInterruptible";

    /**
     * Key for the server-assigned id. fromProperties reads it without a presence check, so every
     * property set passed in must carry it.
     */
    static final String ID_TAG = "ID";
    private final long id;
    private final String task;
    private String message = "";
    private int maxValue = 0;
    private OptionalInt value = OptionalInt.empty();
    private int actions = ACTION_NONE;
    private final boolean nonOwnerClientInterruptible;
    private final long ownerClient;
    private final TaskContext clientContext;
    private TaskManager manager;
    private NeoSubject interruptObservable = new NeoSubject();
    private NeoSubject endObservable = new NeoSubject();


    /**
     * Instances are created only through fromProperties. A null context gives an empty
     * TaskContext.
     */
    private Task(TaskManager manager, long taskId, String taskName, String startMessage, long owner,
                 boolean nonOwnerInterruptible, NeoProperty context)
    {
      this.manager = manager;
      id = taskId;
      task = taskName;
      this.message = startMessage;
      ownerClient = owner;
      nonOwnerClientInterruptible = nonOwnerInterruptible;
      clientContext = new TaskContext(context);
    }

    long getId() {
      return id;
    }

    /**
   * Retrieves the name of the task
   * @return task name, or an empty string indicating an unknown task
   */
    public String getName()
    {
        return task;
    }

  /**
     * Retrieves the  current actions associated with this task
     * @return bitmask of Task::ACTION_ABORT, etc...
     */
  public int getActions()
  {
    return actions;
  }

  /**
   * Represents the ability to abort this task
   * @return true if the associated task can be aborted, otherwise false.
   */
    public boolean canAbort()
    {
        // Tests a single bit, so a mask with both ACTION_ABORT and ACTION_PAUSE set (3) still
        // reports true.
        return (actions & ACTION_ABORT) == ACTION_ABORT;
    }

  /**
   * Represents the ability to pause this task
   * @return true if the associated task can be paused, otherwise false.
   */
    public boolean canPause()
    {
        return (actions & ACTION_PAUSE) == ACTION_PAUSE;
    }

  /**
     * Sets the current actions associated with this task
     * @param actions Bitmask of Task::ACTION_ABORT, etc...
     */
  public void setActions(int actions) {
      // The local field is not changed here. The new mask goes to the server through the manager,
      // and actions changes only when updateFromProperties applies the server's update. Equal
      // masks send nothing.
      if(this.actions != actions) {
        NeoProperty args = new NeoProperty();
        args.put(Task.ACTIONS_TAG, actions);
        manager.updateTask(this, args);
      }
  }

  /**
     * Sets the message associated with this task
     * @param msg Message to display
     */
    public void setMessage(String msg)
    {
        // A null msg throws NullPointerException. As with setActions, message changes only when
        // the server's update comes back.
        if (!msg.equals(message))
        {
          NeoProperty args = new NeoProperty();
          args.put(Task.MESSAGE_TAG, msg);
          manager.updateTask(this, args);
        }
    }

  /**
     * Retrieves the message associated with the current task
     * @return most recent reported message
     */
    public String getMessage()
    {
        return message;
    }

  /**
     * Sets the maximum task value
     */
    public void setMaxValue(int newMaxValue)
    {
        // Compared with the last value received from the server, so repeated calls before that
        // update arrives each send a request.
        if (newMaxValue != maxValue) {
          NeoProperty args = new NeoProperty();
          args.put(Task.MAX_VALUE_TAG, newMaxValue);
          manager.updateTask(this, args);
        }
    }

  /**
     * Retrieves the maximum  value associated with this task
     * @return the max value, or 0 if the max value has not been set
     */
    public int getMaxValue()
    {
        return maxValue;
    }

  /**
     * Sets the current value associated with this task
     */
    public void setValue(int newValue)
    {
        // An unset value is mapped to Integer.MIN_VALUE so the first call always sends. A stored
        // Integer.MIN_VALUE is treated the same way and is always re-sent.
        int old = value.isEmpty() ? Integer.MIN_VALUE : value.getAsInt();
        if (old == Integer.MIN_VALUE || newValue != old) {
          NeoProperty args = new NeoProperty();
          args.put(Task.VALUE_TAG, newValue);
          manager.updateTask(this, args);
        }
    }

  /**
     * Retrieves the current value associated with this task
     * @return The value, or an empty optional if the current value has not been set
     */
    public OptionalInt getValue()
    {
        return value;
    }


  /**
     * Returns the id of the owning client or -1 if not set
     */
    public long getOwner()
    {
      return ownerClient;
    }

    boolean isNonOwnerClientInterruptible() {
      return nonOwnerClientInterruptible;
    }

  /**
     * Retrieves the task's context
     * @return the client context associated with the task
     */
    public TaskContext getClientContext()
    {
        return clientContext;
    }

  /**
   * Retrieves the NeoSubject observable object sent after a task completes (both normally and abnormally).
   */
    public NeoSubject getEndObservable()
    {
        return endObservable;
    }

    /**
     * End observers receive the task itself, while interrupt observers receive the server's
     * metadata argument.
     */
    void notifyEnd()
    {
        endObservable.notifyObservers(this);
    }

  /**
   * Retrieves the NeoSubject observable object sent after a task has been interrupted but has not stopped/paused.
   */
    public NeoSubject getInterruptObservable()
    {
        return interruptObservable;
    }

    void notifyInterrupt(Object arg)
    {
        interruptObservable.notifyObservers(arg);
    }

    /**
     * Defaults for missing keys are name "", owner -1, non-owner interruptible true and an empty
     * context. The message starts as "" and is then replaced if the properties carry one.
     */
    static Task fromProperties(TaskManager manager, NeoProperty taskProperties)
    {
        long id = taskProperties.getLong(Task.ID_TAG);
        String taskName = taskProperties.containsKey(Task.TASK_TAG) ? taskProperties.getString(Task.TASK_TAG) : "";
        long owner = taskProperties.containsKey(Task.OWNER_TAG) ? taskProperties.getLong(Task.OWNER_TAG) : -1;
        boolean nonOwnerInterruptible = taskProperties.containsKey(Task.NON_OWNER_INTERRUPTIBLE_TAG) ?
          taskProperties.getBoolean(Task.NON_OWNER_INTERRUPTIBLE_TAG) : true;
        NeoProperty context = taskProperties.containsKey(Task.CONTEXT_TAG)
                ? taskProperties.getNeoProperty(Task.CONTEXT_TAG)
                : null;
        Task task = new Task(manager, id, taskName, "", owner, nonOwnerInterruptible, context);
        task.updateFromProperties(taskProperties);
        return task;
    }

  /**
   * Only keys present are applied and absent ones keep their current values. Once set, value never
   * goes back to empty here.
   */
  void updateFromProperties(NeoProperty taskProperties)
  {
    if (taskProperties.containsKey(MESSAGE_TAG))
      message = taskProperties.getString(MESSAGE_TAG);
    if (taskProperties.containsKey(MAX_VALUE_TAG))
      maxValue = taskProperties.getInt(MAX_VALUE_TAG);
    if (taskProperties.containsKey(VALUE_TAG))
      value = OptionalInt.of(taskProperties.getInt(VALUE_TAG));
    if (taskProperties.containsKey(ACTIONS_TAG))
      actions = taskProperties.getInt(ACTIONS_TAG);
  }
}
