package star.assistant;

import java.util.Collection;
import java.util.LinkedHashSet;

import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

/**
 * A LookupConditionTrigger simply to evaluate any instance in the Result
 * without doing anything special with the instances.
 */
public class LookupConditionTrigger<T> extends ConditionTrigger<T> 
    implements LookupListener {
  
  private Class<T> clazz;
  
  public static final String PROPERTY_LOOKUP = "lookup";
  
  /**
   * Transient, while the derived lookupResults is not.
   */
  private transient Lookup lookup;
  private Lookup.Result<? extends T> lookupResults;
  
  public LookupConditionTrigger(Class<T> clazz) {
    this.clazz = clazz;
  }

  public Lookup getLookup() {
    return lookup;
  }

  /**
   * The same lookup returns at once without events. The old result is unwatched before the switch.
   * The new one is watched only while enabled, and watching handles its current instances at once.
   */
  public synchronized void setLookup(Lookup lookup) {
    Lookup old = getLookup();
    if (lookup == old) {
      return;
    }
    if (lookupResults != null) {
      watchLookupResults(false);
      lookupResults = null;
    }
    this.lookup = lookup;
    if (lookup != null) {
      Lookup.Result<T> result = lookup.lookupResult(clazz);
      lookupResults = result;
      watchLookupResults(isEnabled());
    }
    firePropertyChange(PROPERTY_LOOKUP, old, getLookup());
  }
  
  public Class<T> getMonitoredClass() {
    return clazz;
  }

  /**
   * If the state of this ConditionTrigger has changed, to triggered, or to not triggered,
   * the internal Lookup Result listener will watch or unwatch, respectively, the changes
   * in its internal Result.
   */
  @Override
  public synchronized void setEnabled(boolean enabled) {
    // Re-enabling re-reads all current instances, because watching calls handleResults.
    boolean old = isEnabled();
    super.setEnabled(enabled);

    if (old != enabled) {
      if (lookupResults != null) {
        watchLookupResults(enabled);
      }
    }
  }
  
  private void watchLookupResults(boolean watch) {
    if (watch) {
      lookupResults.addLookupListener(this);
      handleResults(lookupResults.allInstances());
    } else {
      lookupResults.removeLookupListener(this);
    }
  }
  
  /* 
   * Passes the set of objects found by the internal Result to
   * handleResults().
   */
  @SuppressWarnings("unchecked")
  public synchronized void resultChanged(LookupEvent ev) {
    // The copy drops duplicate instances and keeps their order. No enabled check is made here; the
    // listener is attached only while enabled.
    Lookup.Result<T> lookupResult = (Lookup.Result<T>) ev.getSource();
    handleResults(new LinkedHashSet<T>(lookupResult.allInstances()));
  }
  
  /* Executes the ConditionTrigger and passes a null object if and only if the collection
   * of objects is empty. Otherwise, evaluates through the Condition.
   */
  protected synchronized void handleResults(Collection<? extends T> results) {
    // An empty result evaluates null, which clears the Condition's satisfying object.
    if (results.isEmpty()) {
      executeConditionTrigger((T) null);
    } else {
      executeConditionTrigger(results);
    }
  }

  @Deprecated
  @Override
  public synchronized void reevaluateConditionTrigger() {
    if (lookupResults != null) {
      handleResults(lookupResults.allInstances());
    }
  }
}
