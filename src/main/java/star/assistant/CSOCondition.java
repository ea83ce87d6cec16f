/*
 * Keeps a CSOWatcher attached to the current satisfying object and re-checks the predicate
 * whenever that object, or a child of it within the watcher's depth, reports a change.
 * setSatisfyingObject moves the watcher from the old object to the new one. objectChanged re-runs
 * satisfyCondition with replace set on the event thread. It clears the object and the state when
 * the changed object is null, when the check fails, or when the check throws. satisfyCondition
 * returns false for a disconnected object before the predicate can run.
 */
package star.assistant;

import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import star.assistant.watcher.CSOWatcher;
import star.assistant.watcher.ObjectChangeEvent;
import star.assistant.watcher.ObjectChangeListener;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * A Condition that watches its satisfying object for changes.
 *
 * @see Condition
 * @param <T> type of the satisfying object
 */
public class CSOCondition<T extends ClientServerObject> extends Condition<T>
    implements ObjectChangeListener<T> {
  
  @StarField("A problem occurred while validating a change in the Condition \"%s\".")
  public static final String ERROR_VALIDATION_CONDITION_CHANGE = Localizer.getField("ERROR_VALIDATION_CONDITION_CHANGE");

  private final static Logger logger = Logger.getLogger(CSOCondition.class.getName());
  
  private CSOWatcher<T> watcher;
  
  public CSOCondition() {
    // Default child depth handed to the watcher.
    this(3);
  }
  
  public CSOCondition(int maxChildDepth) {
    // One watcher serves every object this Condition holds over its lifetime, so the listener is
    // registered only once, here.
    watcher = new CSOWatcher<T>(maxChildDepth);
    watcher.addObjectChangeListener(this);
  }
  
  @Override
  
  public synchronized void setSatisfyingObject(T object) {
    // Identity check: setting the same object again fires no events and does not re-attach the
    // watcher.
    if (getSatisfyingObject() == object) {
      return;
    }

    // Detaching first stops change events from the old object before the new one is stored; a null
    // object leaves the watcher detached.
    watcher.detach();
    super.setSatisfyingObject(object);
    if (object != null) {
      watcher.attach(object);
    }
  }
  
  @Override
  public boolean satisfyCondition(T object, boolean replace) throws Exception {
    // A disconnected object is refused without touching the current satisfying object, while null
    // still reaches the superclass, which clears it.
    if (object != null && !object.isConnected()) {
      return false;
    } else {
      // If !object.isConnected(), predicate.evaluate(object) may crash.
      //
      // WARNING: We must always check the object via predicate.evaluate because the
      // set of satisfying objects has probably changed.
      return super.satisfyCondition(object, replace);
    }
  }

  @Override
  public void objectChanged(final ObjectChangeEvent<T> evt) {
    final ObjectChangeEvent<T> evtFinal = evt;
    Runnable r = new Runnable() {
      @Override
      public void run() {
        T object = evtFinal.getObject();
        // A null event object means the watched object is gone, so the Condition is reset without
        // evaluating.
        if (object == null) {
          setSatisfyingObject(null);
          return;
        }
        boolean satisfied = false;
        try {
          satisfied = satisfyCondition(object, true);
        } catch (Exception e) {
          // After an exception `satisfied` stays false, so a failed check also resets the
          // Condition below.
          logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS, String.format(ERROR_VALIDATION_CONDITION_CHANGE, getDesc()), e);
        }
        if (!satisfied) {
          // Reset the Condition.
          setSatisfyingObject(null);
          setState(ConditionState.UNSATISFIED);
        }
      }
    };
    // satisfyCondition asserts it runs on the event thread, so events from other threads are
    // queued there.
    if (!SwingUtilities.isEventDispatchThread()) {
      EdtUtils.invokeLater(r);
    } else {
      r.run();
    }
  }
}
