package star.assistant;

import javax.swing.SwingUtilities;

import star.assistant.watcher.CSOWatcher;
import star.assistant.watcher.ObjectChangeEvent;
import star.assistant.watcher.ObjectChangeListener;
import star.base.neo.ClientServerObject;
import star.vis.EdtUtils;

/**
 * A ConditionTrigger that monitors a CSO for changes. The {@link CSOWatcher} provides the ability to
 * listen for changes on a object and any included objects. This ConditionTrigger will trigger
 * an evaluation after a change in the {@link CSOWatcher}.
 * <p>
 * This ConditionTrigger is not limited to a specific class of CSO.
 * 
 * @see CSOLookupConditionTrigger
 */
public class CSOConditionTrigger<T extends ClientServerObject> extends ConditionTrigger<T> 
    implements ObjectChangeListener<T> {
  
  /**
   * Transient, so it is not persisted with the bean.
   */
  private transient T cso;
  
  public static final String PROPERTY_CSO = "cso";

  /**
   * The CSOWatcher attached to the CSO monitored by this ConditionTrigger.
   */
  private transient CSOWatcher<T> watcher;

  /**
   * Creates a new ConditionTrigger with the default maximum depth.
   */
  public CSOConditionTrigger() {
    watcher = new CSOWatcher<T>();
    watcher.addObjectChangeListener(this);
  }

  /**
   * Creates a new ConditionTrigger with a specific maximum depth.
   * 
   * @param maxChildDepth The maximum child depth watched for changes.
   */
  public CSOConditionTrigger(int maxChildDepth) {
    watcher = new CSOWatcher<T>(maxChildDepth);
    watcher.addObjectChangeListener(this);
  }

  /**
   * Creates a new ConditionTrigger for a specific CSO using CSOWatcher with the
   * default maximum depth.
   * 
   * @param cso Object being monitored.
   */
  public CSOConditionTrigger(T cso) {
    // The watcher must exist before setCSO detaches and attaches it.
    this();
    setCSO(cso);
  }

  /**
   * Creates a new ConditionTrigger for a specific CSO using CSOWatcher with a
   * specified maximum depth.
   * 
   * @param cso Object being monitored.
   * @param maxChildDepth The maximum child depth watched for changes.
   */
  public CSOConditionTrigger(T cso, int maxChildDepth) {
    this(maxChildDepth);
    setCSO(cso);
  }

  /**
   * Gets the CSO currently being monitored by this ConditionTrigger.
   * 
   * @return Object currently being monitored.
   */
  public T getCSO() {
    return cso;
  }

  /**
   * Sets the CSO to be monitored by this ConditionTrigger.
   * 
   * @param cso Object to monitor.
   */
  public void setCSO(T cso) {
    // No same-object check: passing the current CSO detaches, re-attaches and fires a property
    // change anyway. Null leaves the watcher detached.
    watcher.detach();
    T old = getCSO();
    this.cso = cso;
    if (cso != null) {
      watcher.attach(cso);
    }
    firePropertyChange(PROPERTY_CSO, old, getCSO());
  }
  
  /**
   * Keeps the watcher's enabled flag in step with the trigger's.
   */
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    watcher.setEnabled(enabled);
  }

  /**
   * A null CSO still reaches the Condition, which then clears its satisfying object, but only
   * while the trigger is enabled.
   */
  @Override
  public void reevaluateConditionTrigger() {
    executeConditionTrigger(getCSO());
  }
  
  /**
   * Triggers an evaluation based upon a change event caught on the CSOWatcher.
   * If the changed object is gone or disconnected, the CSO is cleared first.
   * <p>
   * This method, though not directly, updates the object returned by the
   * Condition. This will fire the corresponding event used by bound
   * listeners.
   */
  @Override
  public void objectChanged(final ObjectChangeEvent<T> evt) {
    final ObjectChangeEvent<T> evtFinal = evt;
    Runnable r = new Runnable() {
      @Override
      public void run() {
        T object = evtFinal.getObject();
        // A vanished or disconnected object clears the CSO and fires PROPERTY_CSO. The evaluation
        // that follows then passes null, which resets the Condition.
        if (object == null || !object.isConnected()) {
          setCSO(null);
        }
        executeConditionTrigger(getCSO());
      }
    };
    // Condition evaluation asserts it is on the EDT, so calls from other threads are queued there.
    if (!SwingUtilities.isEventDispatchThread()) {
      EdtUtils.invokeLater(r);
    } else {
      r.run();
    }
  }
}
