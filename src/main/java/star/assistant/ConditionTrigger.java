package star.assistant;

import java.util.Collection;
import java.util.Collections;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.jdesktop.beans.AbstractBean;

import star.base.neo.NeoErrorManager;
import star.vis.EdtUtils;

/**
 * Triggers an evaluation on a {@link Condition}. This is enabled by default.
 */
public abstract class ConditionTrigger<T> extends AbstractBean {
  
  private static final Logger logger = Logger.getLogger(ConditionTrigger.class.getName());

  /** Condition evaluated by this ConditionTrigger. */
  private Condition<? super T> condition;

  public static final String PROPERTY_CONDITION = "condition";

  /** True if the ConditionTrigger is enabled. */
  private boolean enabled = true;

  public static final String PROPERTY_ENABLED = "enabled";

  /**
   * Returns the condition evaluated by this ConditionTrigger
   * 
   * @return Condition evaluated by this ConditionTrigger.
   */
  public Condition<? super T> getCondition() {
    return condition;
  }

  /**
   * Sets the condition evaluated by this ConditionTrigger.
   * 
   * @param condition Condition to evaluate by this ConditionTrigger.
   */
  public void setCondition(Condition<? super T> condition) {
    Condition<? super T> old = getCondition();
    this.condition = condition;
    firePropertyChange(PROPERTY_CONDITION, old, getCondition());
  }

  /**
   * Returns whether this ConditionTrigger is enabled.
   * 
   * @return <code>true</code> if this ConditionTrigger is enabled.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Sets whether this ConditionTrigger is enabled. A disabled ConditionTrigger will
   * not trigger an evaluation on the Condition.
   * 
   * @param enabled <code>true</code> if this ConditionTrigger should be enabled.
   */
  public void setEnabled(boolean enabled) {
    boolean old = isEnabled();
    this.enabled = enabled;
    firePropertyChange(PROPERTY_ENABLED, old, isEnabled());
  }

  /**
   * Executes an evaluation on the condition, if the ConditionTrigger is enabled.
   * 
   * @param obj Object to be evaluated against the Condition.
   */
  protected void executeConditionTrigger(T obj) {
    executeConditionTrigger(obj, false);
  }

  /**
   * Executes an evaluation on the condition, if the ConditionTrigger is enabled.
   * 
   * @param obj Object to be evaluated against the Condition.
   * @param replace if the Condition should replace a currently satisfying object.
   */
  protected void executeConditionTrigger(T obj, boolean replace) {
    // A null obj still yields a one-element collection, which makes the Condition clear its
    // satisfying object.
    executeConditionTrigger(Collections.singleton(obj), replace);
  }

  /**
   * Executes an evaluation on the condition, if the ConditionTrigger is enabled.
   * 
   * @param objs Collection of objects to be evaluated against the Condition.
   */
  protected void executeConditionTrigger(Collection<? extends T> objs) {
    executeConditionTrigger(objs, false);
  }

  /**
   * Executes an evaluation on the condition, if the ConditionTrigger is enabled.
   * 
   * @param objs Collection of objects to be evaluated against the Condition.
   * @param replace if the Condition should replace a currently satisfying object.
   */
  protected void executeConditionTrigger(final Collection<? extends T> objs,
      final boolean replace) {
    // Enabled is checked at call time, not when the queued runnable runs.
    if (enabled) {
      Collection<? extends T> objsFinal = objs;
      final boolean replaceFinal = replace;
      Runnable r = new Runnable() {
        public void run() {
          // Stops at the first object that ends up satisfying the Condition. An exception for one
          // object is logged and the loop moves on to the next.
          for (T object : objsFinal) {
            try {
              if (condition.satisfyCondition(object, replaceFinal)) {
                break;
              }
            } catch (Exception e) {
              logger.log(NeoErrorManager.WARNING, "An exception occured while satisfying condition \"" + condition + "\" with object: " + object, e);
            }
          }
        }
      };
      // On the EDT the evaluation runs inline and finishes before return; elsewhere it is queued,
      // because satisfyCondition asserts the EDT.
      if (!SwingUtilities.isEventDispatchThread()) {
        EdtUtils.invokeLater(r);
      } else {
        r.run();
      }
    }
  }
  
  @Deprecated
  public abstract void reevaluateConditionTrigger();
}
