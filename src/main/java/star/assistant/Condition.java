/*
 * Holds a predicate, the triggers that feed it candidate objects, and at most one object currently
 * known to satisfy it, publishing each change as a bean property event. Triggers call
 * satisfyCondition on the event thread. It evaluates the predicate and sets or clears the
 * satisfying object, which in turn sets the state and enables the triggers only while no object
 * satisfies. setTriggers links each trigger back to this Condition so it can call
 * satisfyCondition.
 */
package star.assistant;

import java.util.Collection;

import javax.swing.SwingUtilities;

import org.jdesktop.beans.AbstractBean;

import star.common.filters.Predicate;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class Condition<T> extends AbstractBean {
  
  public static enum ConditionState {
    SATISFIED,
    UNSATISFIED
  };
  
  @StarField("Predicate not set.")
  private static final String ERROR_NO_PREDICATE = Localizer.getField("ERROR_NO_PREDICATE");
  
  private String desc;
  public static final String PROPERTY_DESC = "desc";

  /**
   * Starts unsatisfied and stays in step with whether a satisfying object is held.
   */
  private ConditionState state = ConditionState.UNSATISFIED;
  public static final String PROPERTY_STATE = "state";

  private Collection<? extends ConditionTrigger<? extends T>> triggers;
  public static final String PROPERTY_TRIGGERS = "triggers";

  private Predicate<T> predicate;
  public static final String PROPERTY_PREDICATE = "predicate";

  /** An instance that, as far as the Assistant knows, satisifies the Condition. */
  private transient T object;

  public static final String PROPERTY_SATISFYINGOBJECT = "satisfyingObject";

  public Condition() {
  }

  public Condition(Predicate<T> predicate, Collection<? extends ConditionTrigger<? extends T>> triggers) {
    this();
    // The predicate is set before triggers are linked, since linked triggers evaluate through it.
    setPredicate(predicate);
    setTriggers(triggers);
  }

  /**
   * Attempts to get the satisfying parameter type of the Condition. If the predicate
   * has not been set, an exception will be thrown.
   * 
   * @return the type parameter of the predicate
   */
  @SuppressWarnings("unchecked")
  public Class<T> getSatisfyingClassParam() {
    if (predicate == null) {
      throw new IllegalStateException(ERROR_NO_PREDICATE);
    }

    // Resolves the class that the predicate's concrete class binds to Predicate's type parameter.
    // A predicate class that implements Predicate without type arguments yields UnknownClass,
    // which the unchecked cast does not reject.
    return (Class<T>)ClassResolver.getRawClass(predicate.getClass(), Predicate.class);
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    String old = getDesc();
    this.desc = desc;
    firePropertyChange(PROPERTY_DESC, old, getDesc());
  }

  public ConditionState getState() {
    return state;
  }

  public void setState(ConditionState state) {
    ConditionState old = getState();
    this.state = state;
    firePropertyChange(PROPERTY_STATE, old, getState());
  }

  public Collection<? extends ConditionTrigger<? extends T>> getTriggers() {
    return triggers;
  }

  public void setTriggers(Collection<? extends ConditionTrigger<? extends T>> triggers) {
    // Old triggers are unlinked before the new ones are linked, so a trigger present in both
    // collections ends up linked to this Condition.
    if (getTriggers() != null) {
      for (ConditionTrigger<? extends T> trigger : getTriggers()) {
        trigger.setCondition(null);
      }
    }
    Collection<? extends ConditionTrigger<? extends T>> old = getTriggers();
    this.triggers = triggers;
    if (triggers != null) {
      for (ConditionTrigger<? extends T> trigger : triggers) {
        trigger.setCondition(this);
      }
    }
    firePropertyChange(PROPERTY_TRIGGERS, old, getTriggers());
  }

  public Predicate<T> getPredicate() {
    return predicate;
  }

  public void setPredicate(Predicate<T> predicate) {
    Predicate<T> old = getPredicate();
    this.predicate = predicate;
    firePropertyChange(PROPERTY_PREDICATE, old, getPredicate());
  }

  public T getSatisfyingObject() {
    return object;
  }

  /**
   * Simple setter of the current satisfying object. This setter will trigger
   * {@link #PROPERTY_SATISFYINGOBJECT} and also set the {@link #getState() state} to
   * {@link ConditionState#SATISFIED}, or to {@link ConditionState#UNSATISFIED} for null.
   * Triggers are enabled only while there is no satisfying object.
   * 
   * @param object Object which satisfies the Condition
   */
  public void setSatisfyingObject(T object) {
    T old = getSatisfyingObject();
    this.object = object;
    firePropertyChange(PROPERTY_SATISFYINGOBJECT, old, getSatisfyingObject());
    // State follows the object: non-null means SATISFIED, null means UNSATISFIED.
    if (object != null) {
      setState(ConditionState.SATISFIED);
    } else {
      setState(ConditionState.UNSATISFIED);
    }
    
    Collection<? extends ConditionTrigger<? extends T>> triggers = getTriggers();
    if (triggers != null) {
      for (ConditionTrigger<?> trigger : triggers) {
        // Triggers stop evaluating while an object satisfies, and all are re-enabled once it is
        // cleared.
        trigger.setEnabled(object == null);
      }
    }
  }

  public boolean satisfyCondition(T object) throws Exception {
    return satisfyCondition(object, false);
  }

  public boolean satisfyCondition(T object, boolean replace) throws Exception {
    // The assertion is checked only when assertions are enabled.
    assert SwingUtilities.isEventDispatchThread() : "satisfyCondition() must be called from the AWT event thread only.";
    // A null candidate clears any current satisfying object.
    if (object == null) {
      setSatisfyingObject(null);
      return false;
    }
    boolean satisfied = predicate.evaluate(object);
    // Example: if A already satisfies and B also passes, then replace=false keeps A and returns
    // false, while replace=true stores B and returns true.
    if (satisfied && (replace || getSatisfyingObject() == null)) {
      setSatisfyingObject(object);
    } else if (!satisfied && getSatisfyingObject() == object) {
      setSatisfyingObject(null);
    }
    // Identity test: true exactly when the argument is now the satisfying object.
    return getSatisfyingObject() == object;
  }

  @Deprecated
  public ConditionState reevaluateTriggers() throws Exception {
    for (ConditionTrigger<? extends T> trigger : getTriggers()) {
      trigger.reevaluateConditionTrigger();
    }
    // Triggers that queue their work when called off the event thread may not have changed this
    // state yet.
    return getState();
  }
}
