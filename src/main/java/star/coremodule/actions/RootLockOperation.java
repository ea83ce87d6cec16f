package star.coremodule.actions;

import java.util.HashSet;
import java.util.MissingResourceException;
import java.util.Objects;

import star.annotation.Internal;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.common.RootObject;
import star.common.Task;
import star.common.TaskContext;
import star.common.TaskInfo;
import star.common.TaskManager;
import star.common.ui.StarProgressPresenter;
import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.EdtUtils;

//-----------------------------------------------------------------------
// Class RootLockOperation
//-----------------------------------------------------------------------


/**
 * An operation which disables the root data node for its duration.
 * Extend this class to operate on root-level data.
 */
public abstract class RootLockOperation {
    
    //- CLASS VARIABLES  -------------------------------------------------

    /** Annotation for this operation. */
    private StarOperation myStarOperation;
    /** Operation title. */
    protected String _title;
    /** Static set of all root process objects currently performing operations. */
    private static HashSet<RootProcessObject> _inProgress = new HashSet<RootProcessObject>();
    /** Root process object with which this lock is associated. */
    private RootProcessObject _rootObj;
    /** Task manager task. */
    private Task _task = null;

    //- CONSTRUCTORS  -------------------------------------------------    

    /**
     * Create a new RootLockOperation for the specified root process
     * object.
     */
    public RootLockOperation(RootProcessObject rootObj) {
        // Keep the node
        _rootObj = rootObj;

        // Get start annotation
        myStarOperation = getClass().getAnnotation(StarOperation.class);
        // The StarOperation annotation is required on every concrete subclass. With assertions on
        // this fails at the assert, otherwise it throws.
        if (myStarOperation == null) {
            assert false;
            throw new RuntimeException("[" + getClass() + "] missing StarOperation declaration");
        }

        // Try to get the title from the annotation
        String title = myStarOperation.title();
        // A localized "operation.title" entry overrides the annotation title. When it is missing,
        // the annotation title is kept.
        try {
            // If possible, use the custom title
            title = Localizer.getInstance(getClass()).get(getClass(), "operation.title");
        }
        catch (MissingResourceException e) { }
        _title = title;
    }

    /**
     * Public method to perform action. This schedules
     * an asynchronous runnable to actually perform the work.
     */
    public void execute() {
        // start() runs on the calling thread before anything is scheduled. If another operation
        // already holds this root, disableRoot throws NeoException here, so nothing is queued and
        // the holder's lock is left untouched.
        start();
        
        // performAction runs inside the runnable handed to EdtUtils.runAsync. finish is queued
        // from the finally block, so the lock taken in start is released after success, after an
        // Exception sent to onError, and also when an Error escapes.
        EdtUtils.runAsync(()->{
            try {
                performAction();
            } catch (Exception e) {
                // onError does not report directly. It defers the notification to the event thread
                // through invokeLater.
                onError(e);
            } finally {
                 EdtUtils.invokeLater(this::finish);
            }
        });
    }
    
    /**
     * @return true if there is presently an operation in progress for the given root object
     * @param rootObj any root object
     */
    public static synchronized boolean isInProgress(RootObject rootObj) {
        // The lookup is keyed by the root's process object, so any root object sharing that
        // process object reports the same state.
        return _inProgress.contains(rootObj.getRootProcessObject());
    }

     /**
      * returns true if this action can be safely interrupted at
      * any time.  By default, this is false.
      * @return true if this action is interruptible
      * @see #requestInterrupt(NeoProperty)
      */
     protected boolean canInterrupt() {
         return false;
     }

    //- ASSOCIATED METHODS  -------------------------------------------------    

    /**
     * Perform your actions here,
     * Exceptions thrown during this method are captured
     * and sent to onError(Exception)
     */
    protected abstract void performAction();

    /**
     * Called if an exception is thrown.
     */
    protected void onError(final Exception e) {
         EdtUtils.invokeLater(new Runnable() {
            @Override
            public void run() {
                NeoErrorManager.getSingleton().notify(e);
            }
        });

    }
    
    /**
     * Default implementation disables the root process object.
     */
    protected void start() {
        disableNode();
    }

    /**
     * Start the task identifying this operation in the
     * task manager associated with the Root Object's Simulation Object.
     *
     */
    protected void startTask() {
        // A connected root registers a task with its task manager. Nothing is registered if that
        // manager is null. A disconnected root with a progress presenter shows an indeterminate
        // progress under the title instead.
        if (getRootObject() != null && getRootObject().isConnected()) {
            // Start the task
            TaskManager tm = getRootObject().getTaskManager();
            if (tm != null) {
                _task = tm.startTask(getOperationContext());
            }
        } else if (getProgressPresenter() != null) {
            getRootProcessObject().getProgressPresenter().setTitle(_title);
            getRootProcessObject().getProgressPresenter().setIndeterminate(true);
            getRootProcessObject().getProgressPresenter().setMessage("");
        }
    }

    /**
     * Default implementation enables the object.  Called on the
     * event dispatch thread once {@link #performAction} has completed.
     */
    protected void finish() {
        enableNode();
    }

     /**
     * Stop the task associated with this object.
     */
    protected void stopTask() {
        // _task is cleared only after the task manager stopped it, so a second call does nothing
        // there. Without a task, or when disconnected, the progress presenter is marked finished
        // instead.
        if (_task != null && getRootObject() != null && getRootObject().isConnected()) {
            TaskManager tm = getRootObject().getTaskManager();
            if (tm != null) {
                tm.stopTask(_task);
                _task = null;
            }
        } else if (getProgressPresenter() != null) {
            getRootProcessObject().getProgressPresenter().finished();
        }
    }

    /**
     * Gets the progress presenter associated with this operation, if available.
     * @return the progress presenter if this operation has one, else null
     */
    protected StarProgressPresenter getProgressPresenter() {
        StarProgressPresenter pp = null;
        if (getRootProcessObject() != null) {
            pp = getRootProcessObject().getProgressPresenter();
        }
        return pp;
    }

    /**
     * This method should be called to reset the enable/disable state of
     * all root nodes without having to wait for asynchronous
     * action completion.
     */
    public static synchronized void reset(RootProcessObject rootObj) {
        // Only drops the root from the in-progress set. The node's enabled state is not touched,
        // and a still-running operation will later remove the entry again without complaint.
        _inProgress.remove(rootObj);
    }

    
    /**
     * Helper to disable the root node.
     */
    protected void disableNode() {
        disableRoot(_rootObj, this);
    }

    /**
     * Helper to enable the root node.
     */
    protected void enableNode() {
        enableRoot(_rootObj);
    }

    /**
     * Return the associated root process object
     */
    protected RootProcessObject getRootProcessObject() {
        return _rootObj;    
    }

    /**
     * Return the associated root object node
     */
    protected RootObject getRootObject() {
        return _rootObj.getRootObject();
    }

    protected final String getTitle() {
        return _title;
    }

    /**
     * Sets the task manager task for operations which join
     * an existing task.
     */
    @Internal
    protected final void restoreTask(Task task) {
        // A null task is rejected with NullPointerException and the current task is kept.
        _task = Objects.requireNonNull(task, "Join task may not be null.");
    }

    /**
     * Adds a Task End notification to an associated NeoObserver.
     * @return true if this action's task is registered with the taskmanager.
     */
    @Internal
    protected boolean addTaskEndObserver(NeoObserver o) {
        // Observers attach only when a task was started or restored. A false return means the
        // observer was not registered.
        if (_task != null) {
            _task.getEndObservable().addObserver(o);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds a Server Interrupt Notify notification
     * to an associated NeoObserver, notified when an interrupt
     * is requested on this operation's Task.
     * @return true if this action's task is registered with the taskmanager.
     */
    @Internal
    protected boolean addServerInterruptNotifyObserver(NeoObserver o) {
        // Same rule as addTaskEndObserver: without a task the observer is not registered and false
        // is returned.
        if (_task != null) {
            _task.getInterruptObservable().addObserver(o);
            return true;
        } else {
            return false;
        }
    }

    //- PRIVATE HELPER METHODS  ----------------------------------------------------

    /**
     * The localized error message while attempting to execute
     * multiple operations for the same root object.
     */
    @StarField("Invalid operation (%1$s): %2$s already in progress")
    private static final String INVALID_OP_FORM = Localizer.getField("INVALID_OP_FORM");

    
    /**
     * Disable the root.  Throws if an operation is already
     * in progress for it.
     */
    private static synchronized void disableRoot(RootProcessObject rootObj, RootLockOperation op) {
        // At most one operation per root process object at a time. A second attempt fails with its
        // own title and the root in the message, and the set is not changed.
        if (_inProgress.contains(rootObj)) {
            throw new NeoException(String.format(INVALID_OP_FORM, op.getTitle(), rootObj));
        }

        _inProgress.add(rootObj);
        rootObj.disableRootProcessNode();
    }
    
    /**
     * Enables the root once the operation has completed.
     * The node itself is enabled on the event dispatch thread.
     */
    private static synchronized void enableRoot(final RootProcessObject rootObj) {
        // The root leaves the set at once, under the class lock, but the node is re-enabled later
        // on the event thread. That happens only if no other operation has claimed the same root
        // in between, so a quick follow-up operation keeps its node disabled.
        _inProgress.remove(rootObj);

        EdtUtils.invokeLater(new Runnable() {
             @Override
             public void run() {
                 boolean claimed;
                 synchronized (RootLockOperation.class) {
                     claimed = _inProgress.contains(rootObj);
                 }
                 if (!claimed) {
                     rootObj.enableRootProcessNode();
                 }
            }
        });
    }

    /**
     * Creates the operation context for use when identifying
     * this action with the task manager.
     */
    protected TaskInfo getOperationContext() {
        // Every subclass reports under the same context name; only the title differs.
        TaskContext context = new TaskContext("RootLockOperation");
        return new TaskInfo(_title, context, 0, true, 0, false);
    }

    /**
     * Requests a stopping of this operation.
     */
    protected void requestInterrupt(NeoProperty metadata) {
        // Does nothing when no task was started or restored.
        if (_task != null) {
            TaskManager tm = getRootObject().getTaskManager();
            tm.requestInterrupt(_task, metadata);
        }
    }

    /**
     * This is used as a double-check to make sure that the client
     * still owns the task designated by task.
     */
    protected boolean isRequestFromJoinedClient(Task task) {
        // Returns false when this operation holds no task. The argument must not be null.
        return task.equals(_task);
    }
}

// END DEFINITION RootLockOperation
