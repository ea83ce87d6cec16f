package star.assistant;

import javax.swing.SwingUtilities;

import star.assistant.watcher.ObjectChangeEvent;
import star.assistant.watcher.ObjectChangeListener;
import star.assistant.watcher.ObjectWatcher;
import star.vis.EdtUtils;

public class TaskConditionTrigger extends ConditionTrigger<Task> implements 
        ObjectChangeListener<Task> {
    
    /* ******************** */
    /* LIFECYCLE            */
    /* ******************** */
    /** Constructs a detached trigger. */
    public TaskConditionTrigger() {
        // The watcher field initializer runs before this body although it is declared below, so
        // watcher is already set here.
        watcher.addObjectChangeListener(this);
    }
    /**
     * Constructs a trigger attached to the given Task.
     */
    public TaskConditionTrigger(final Task task) {
        this();
        setTask(task);
    }
    
    
    /* ******************** */
    /* FIELDS               */
    /* ******************** */
    private transient Task task;
    public static final String PROPERTY_TASK = "task";
    private transient ObjectWatcher<Task> watcher = new ObjectWatcher<Task>();
    
    
    /* ******************** */
    /* PROPERTY ACCESSORS   */
    /* ******************** */
    /**
     * Gets the current Task attached to this trigger or null if none.
     * 
     * @return Current attached Task.
     */
    public Task getTask() { return task; }
    /**
     * Sets the current attached Task, or null to detach.
     * 
     * @param task New Task or null to detach.
     */
    public void setTask(Task task) {
        // Detaching first means a replaced Task no longer reports changes; passing null leaves the
        // trigger attached to nothing.
        watcher.detach();
        final Task old = getTask();
        this.task = task;
        if(task != null) {
            watcher.attach(task);
        }
        firePropertyChange(PROPERTY_TASK, old, getTask());
    }
    
    
    /* ******************** */
    /* CONDITIONTRIGGER API */
    /* ******************** */
    /** {@inheritDoc} */
    @Override
    public void reevaluateConditionTrigger() {
        executeConditionTrigger(getTask());
    }
    
    
    /* ******************** */
    /* EVENT LISTENERS      */
    /* ******************** */
    @Override
    public void objectChanged(final ObjectChangeEvent<Task> evt) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                executeConditionTrigger(evt.getObject());
            }
        };
        // Conditions are always evaluated on the event dispatch thread. A change raised on that
        // thread is handled at once; any other is queued.
        if(!SwingUtilities.isEventDispatchThread()) {
            EdtUtils.invokeLater(r);
        } else {
            r.run();
        }
    }
    
    
    /* ******************** */
    /* ENABLEMENT           */
    /* ******************** */
    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the watcher's enablement in step with the trigger's.
        watcher.setEnabled(enabled);
    }
}
