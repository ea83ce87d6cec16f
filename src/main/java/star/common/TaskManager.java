package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;
import java.util.Optional;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.ProgressPresenter;
import star.base.neo.ServerConnection;
import star.base.neo.ServerObserver;
import star.coremodule.actions.RootLockOperation;

/**
 * Class: TaskManager
 * <p>
 * Manages long running task notification and presentation
 * </p>
 * <p>
 * Task status is presented as a stack of tasks. Callers can
 * register for event notification for limited-time tasks.
 * The last task of the stack will be presented to the user.
 * Once a task completes the next task or an idle if there
 * are no more tasks to be presented.</p>
 */
public class TaskManager extends ClientServerObject {
  private static final String TASK_NOTIFY_TAG = "TaskNotify";
  private static final String TASK_NOTIFY_TYPE_TAG = "NotifyType";
  private static final String TASK_BEGIN_TAG = "Begin";
  private static final String TASK_UPDATE_TAG = "Update";
  private static final String TASK_END_TAG = "End";
  private static final String TASK_CLEAR_TAG = "Clear";
  private static final String TASK_INTERRUPT_TAG = "Interrupt";
  private static final String TASK_INTERRUPT_METADATA_TAG = "InterruptMetadata";
  private static final String TASK_INTERRUPT_ALL_TAG = "InterruptAll";
  private static final String LOADING_TASKS_TAG = "LoadingTasks";
  private static final String LOADING_TASKS_STATE_TAG = "state";
  private boolean clientWarnOnInterrupt = false;
  /**
   * Stack order: the last element is the task shown by the progress presenter.
   */
  private ArrayList<Task> _tasks = new ArrayList<>(); // stack
  private ProgressPresenter _progressPresenter = new ProgressPresenter();
  private TaskObserver _taskObserver;
  private InterruptObserver _interruptObserver = new InterruptObserver();
  private ServerCloseObserver _serverCloseObserver = new ServerCloseObserver();
  private NeoSubject _persistentTaskObservable = new NeoSubject();
  private long _clientId;
  private boolean _onServerClosing = false;
  private boolean _pullTasks = false;

  /**
   * Creates a new TaskManager
   */
  public TaskManager(ClientServerObjectKey key) {
    super(key);
    RootObject root = getRootObject();
    // Registers for TaskNotify server messages and for server close. The client id is captured
    // once and used to decide ownership in updateStatus.
    _taskObserver = new TaskObserver(root.getServer());
    _clientId = root.getServer().getServerProxy().getClientId();
    root.getServer().addServerObserver(TASK_NOTIFY_TAG, _taskObserver);
    root.getServer().addCloseObserver(_serverCloseObserver);
    _progressPresenter.getInterruptedObservable().addObserver(_interruptObserver);
  }

  @Override
  public void disconnect() {
    super.disconnect();
    _interruptObserver.finish();
    _interruptObserver = null;
  }

  private RootObject getRootObject() {
    return (RootObject) getParent();
  }

  /**
   * Retrieves the progress presenter associated with the manager
   *
   * @return the client's edt progress presenter
   */
  public ProgressPresenter getProgressPresenter() {
    return _progressPresenter;
  }

  /**
   * Sets the progress presenter associated with the manager
   *
   * @param presenter - The client's edt progress presenter
   */
  public void setProgressPresenter(ProgressPresenter presenter) {
    // Detaches from the old presenter so its interrupts no longer trigger interruptTask. A null
    // presenter fails on the next line.
    if (_progressPresenter != null) {
      _progressPresenter.getInterruptedObservable().deleteObserver(_interruptObserver);
    }
    _progressPresenter = presenter;
    _progressPresenter.getInterruptedObservable().addObserver(_interruptObserver);
  }

  /**
   * Retrieves the NeoSubject observable object sent when persistent tasks begin/update.
   */
  public NeoSubject getPersistentTaskObservable() {
    return _persistentTaskObservable;
  }

  /**
   * Informs the server that a long-running task has started.
   * - Displays the the long-running task
   *
   * @param context client-side information about the long-running task.
   *                Such information cannot be modified once the task has started
   * @return the long-running task
   */
  public synchronized Task startTask(TaskInfo context) {
    // The title is shown before the server round trip. If the response has no Task entry, the
    // presenter falls back to the top of the stack, or blank when the stack is empty.
    _progressPresenter.setTitle(context.getTitle());
    _progressPresenter.setMessage("");
    NeoProperty response = execute("Task.StartPersistentTask", context.getTaskParameters());
    if (response.getKeys().contains(Task.TASK_TAG)) {
      NeoProperty property = response.getNeoProperty(Task.TASK_TAG);
      // If the server's Begin notification already registered this id, the existing task is
      // returned and nothing is pushed twice.
      return beginTask(property);
    }
    else {
      updateProgressPresenter(_tasks.isEmpty() ? null : _tasks.get(_tasks.size() - 1));
      return null;
    }
  }

  /**
   * Informs the server that properties have changed for a long-running task.
   *
   * @param task a persistent task
   * @param args updated values
   */
  synchronized void updateTask(Task task, NeoProperty args) {
    // Sent by id only. Local task state changes when the server's Update notification comes back.
    NeoProperty updates = new NeoProperty();
    updates.put(Task.ID_TAG, task.getId());
    updates.put(TASK_UPDATE_TAG, args);
    execute("Task.UpdatePersistentTask", updates);
  }

  /**
   * Informs the server that a long-running task has been completed or has been requested to be interrupted/abort.
   *
   * @param task the long-running task object, previously started by startTask
   */
  public synchronized void stopTask(Task task) {
      // Tasks not on the stack, such as ones already ended, send no stop request.
      if( findExistingTask(task.getId()).isEmpty())
          return;

      NeoProperty args = new NeoProperty();
      args.put(Task.ID_TAG, task.getId());
      execute("Task.StopPersistentTask", args);

  }

  /**
   * Requests the server to interrupt a long running task
   *
   * @param task The long-running task to abort, must be supported by the task
   * @param args Key-value pairs specific to the task that the server
   *             can consume. The properties are defined server-side.
   */
  public synchronized void requestInterrupt(Task task, NeoProperty args) {
    NeoProperty request = new NeoProperty();
    // A null task asks the server to interrupt all tasks, and args is then ignored.
    if (task != null) {
      request.put(Task.ID_TAG, task.getId());
      if (args != null) {
        request.put(TASK_INTERRUPT_METADATA_TAG, args);
      }
    }
    else {
      request.put(TASK_INTERRUPT_ALL_TAG, true);
    }
    execute("Task.RequestInterrupt", request);
  }

  /**
   * Interrupts the active task
   */
  public void interruptTask() {
    NeoProperty args = new NeoProperty();
    args.put("TaskManager", this);
    execute("InterruptTask", args);
  }

    /**
     * Fetches the list of active tasks that requires warning upon interruption.
     * Currently configurable by each client individually
     * @see TaskManager::setClientWarnOnInterrupt
     * @return List of task names that requires warning on interrupt, may be empty if no warning is configured
     */
  public synchronized Collection<String> getWarnOnInterruptTaskNames()
  {
    // Empty whenever clientWarnOnInterrupt is false, whatever tasks are running.
    Collection<String> interruptibleTasks = new ArrayList<>();
    for(Task t:_tasks) {
      if (t.canAbort() && clientWarnOnInterrupt)
        interruptibleTasks.add(t.getName());
    }
    return interruptibleTasks;
  }

    /**
     * Requests the server to send updated status for the associated tasks
     */
  public void updateTasks()
  {
    NeoProperty args = new NeoProperty();
    args.put("TaskManager", this);
    execute("UpdateTasks", args);
  }

    /**
     * Perform operation upon server closing
     */
  public void cleanupOnServerClosing()
  {
        // The flag is set first so TaskObserver drops any notifications that arrive while closing.
        _onServerClosing = true;
        clearTasks();
  }

  /**
   * Configure whether the client warns the user when trying to interrupt the associated tasks
   */
  public void setClientWarnOnInterrupt(boolean clientWarnOnInterrupt)
  {
    this.clientWarnOnInterrupt = clientWarnOnInterrupt;
  }

  private synchronized Task beginTask(NeoProperty taskProperties) {
    return findExistingTask(taskProperties.getLong(Task.ID_TAG)).orElseGet(() -> createTask(taskProperties));
  }

  private Task createTask(NeoProperty taskProperties) {
    // May notify persistent-task observers before the task is pushed or shown.
    Task task = createOrUpdateTask(taskProperties);
    _progressPresenter.setTitle(task.getName());
    _progressPresenter.setMessage(task.getMessage());
    _tasks.add(task);
    updateStatus();
    return task;
  }

  private synchronized void refreshOnUpdates(Task task) {
    // Find the update index
    int ti = _tasks.size() - 1;
    // Searches from the top, since updates usually target the newest task.
    while (ti >= 0 && task.getId() != _tasks.get(ti).getId())
      ti--;
    // An update for an unknown id is handled like a Begin and pushed onto the stack.
    if (ti < 0) {
      // Task not yet known; add it to the stack
      _tasks.add(task);
      ti = _tasks.size() - 1;
    }
    // Only update the message box if this is the last task in the list
    if (ti == _tasks.size() - 1) {
      updateProgressPresenter(_tasks.get(ti));
    }
    updateStatus();
  }

  /**
   * Updates progress messages based on the message specified
   *
   * @param task - The task to display
   */
  private void updateProgressPresenter(Task task) {
      if(task == null) {
        _progressPresenter.setTitle("");
        _progressPresenter.setMessage("");
        return;
      }
      _progressPresenter.setTitle(task.getName());
      _progressPresenter.setMessage(task.getMessage());
      if (task.getValue().isPresent()) {
        _progressPresenter.setIndeterminate(false);
        _progressPresenter.setMaximum(task.getMaxValue());
        _progressPresenter.setValue(task.getValue().getAsInt());
      } else {
        _progressPresenter.setIndeterminate(true);
      }
  }

  /**
   * Updates the presenter based on the state of the active task list
   */
  private void updateStatus() {
    synchronized (this) {
      int action = Task.ACTION_NONE;
      for (Task t : _tasks) {
        // Abort is offered if any abortable task is owned by this client or allows non-owner
        // interrupts. Pause is not considered.
        if (t.canAbort() && (_clientId == t.getOwner() || t.isNonOwnerClientInterruptible())) {
          action = Task.ACTION_ABORT;
          break;
        }
      }
      _progressPresenter.setIsInterruptable(action == Task.ACTION_ABORT);
    }
  }

  private synchronized void endTask(long id) {
    // End observers run before removal, because findExistingTask only finds tasks still on the
    // stack.
    notifyTaskEnd(id);
    int ti = _tasks.size() - 1;
    // Ending a task below the top removes it without touching the presenter. An unknown id changes
    // nothing but the status.
    if (ti < 0 || id != _tasks.get(ti).getId()) {
      for (int i = ti; i >= 0; i--) {
        if (id == _tasks.get(i).getId()) {
          _tasks.remove(i);
          break;
        }
      }
    } else {
      // This is the normal case -- the end task matches up with the current task
      _tasks.remove(ti);
      // After the top is removed, the presenter shows the new top, or finishes when the stack is
      // empty.
      if (ti > 0)
        updateProgressPresenter(_tasks.get(ti - 1));
      else
        _progressPresenter.finished();
    }
    updateStatus();
  }

  private synchronized void clearTasks() {
    _progressPresenter.finished();
    _tasks.clear();
    updateStatus();
  }

  private class TaskObserver extends ServerObserver {
    TaskObserver(ServerConnection serverProxy) {
      super(serverProxy);
    }

    @Override
    protected void updateSpecific(NeoProperty serverMessage) {
      // After server close starts, every notification is ignored.
      if (_onServerClosing)
        return;

      String op = serverMessage.getString(TASK_NOTIFY_TYPE_TAG);
      if (op.equals(TASK_BEGIN_TAG)) {
        beginTask(serverMessage);
      } else if (op.equals(TASK_UPDATE_TAG)) {
        synchronized (TaskManager.this) {
          refreshOnUpdates(createOrUpdateTask(serverMessage));
        }
      } else if (op.equals(TASK_INTERRUPT_TAG)) {
        notifyInterrupt(serverMessage);
      } else if (op.equals(TASK_END_TAG)) {
        endTask(serverMessage.getLong(Task.ID_TAG));
      } else if (op.equals(TASK_CLEAR_TAG)) {
        clearTasks();
      }else if (op.equals(LOADING_TASKS_TAG)){
        // The pull flag decides whether new tasks owned by this client are still announced to
        // persistent-task observers.
        resetPullState(serverMessage.getString(LOADING_TASKS_STATE_TAG));
      }
    }
  }

  private void resetPullState(String state) {
    // Only "Begin" and "End" change the flag; any other state leaves it as is.
    if(state.equals(TASK_BEGIN_TAG)){
      _pullTasks = true;
    } else if(state.equals(TASK_END_TAG)){
      _pullTasks = false;
    }
  }

  private void notifyTaskEnd(long id) {
    findExistingTask(id).ifPresent(Task::notifyEnd);
  }

  private void notifyInterrupt(NeoProperty serverMessage) {
    // Interrupts for ids not on the stack are ignored.
    Task task = findExistingTask(serverMessage.getLong(Task.ID_TAG)).orElse(null);
    if(task != null) {
        NeoProperty metaData = serverMessage.getNeoProperty(TASK_INTERRUPT_METADATA_TAG);
        task.notifyInterrupt(metaData);
    }
  }

  private class InterruptObserver extends NeoObserver {
    @Override
    public void update(NeoSubject source, Object message) {
      // Any interrupt from the presenter becomes an InterruptTask action for this manager.
      interruptTask();
    }
  }

  private class ServerCloseObserver implements Observer {
    @Override
    public void update(Observable o, Object arg) {
      cleanupOnServerClosing();
    }
  }

  private Task createOrUpdateTask(NeoProperty taskProperties) {
    Task task = findExistingTask(taskProperties.getLong(Task.ID_TAG)).orElse(null);
    if (task == null) {
      // A new task is announced only if it has a non-empty context and no root lock operation is
      // in progress. It must also be pulled during loading or owned by another client.
      task = Task.fromProperties(this, taskProperties);
      // notify observers of tasks pulled during loading or owned by another client
      if(!task.getClientContext().getProperties().isEmpty() &&
         !RootLockOperation.isInProgress(getRootObject()) &&
         (_pullTasks || getRootObject().getServer().getServerProxy().getClientId() != task.getOwner()))
        _persistentTaskObservable.notifyObservers(task);
    }
    else {
        task.updateFromProperties(taskProperties);
      }
    return task;
  }

  private Optional<Task> findExistingTask(long id)
  {
      // The first match wins. The stack holds at most one task per id, because begin and update
      // look up the id first.
      return _tasks.stream().filter(t -> t.getId() == id).findFirst();
  }
}
