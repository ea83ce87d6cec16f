/*
 * Watches every object a lookup returns, re-evaluating the Condition with an object whenever it or
 * one of its children changes. On each new result set it discards all previous watchers and
 * creates one CSOWatcher per result. It then drops duplicates and disconnected objects before the
 * base class evaluates the results. Enabling or disabling the trigger is passed on to every
 * current watcher.
 */
package star.assistant;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import star.assistant.watcher.CSOWatcher;
import star.assistant.watcher.ObjectChangeEvent;
import star.assistant.watcher.ObjectChangeListener;
import star.base.neo.ClientServerObject;
import star.vis.EdtUtils;

public class CSOLookupConditionTrigger<T extends ClientServerObject> extends LookupConditionTrigger<T> 
    implements ObjectChangeListener<T> {
  
  /**
   * Child depth for each watcher; only the two-argument constructor changes it.
   */
  private int maxChildDepth = 3;
  private Set<CSOWatcher<T>> csoWatchers;

  public CSOLookupConditionTrigger(Class<T> clazz) {
    super(clazz);
    csoWatchers = new HashSet<CSOWatcher<T>>();
  }
  
  public CSOLookupConditionTrigger(Class<T> clazz, int maxChildDepth) {
    super(clazz);
    csoWatchers = new HashSet<CSOWatcher<T>>();
    this.maxChildDepth = maxChildDepth;
  }

  @Override
  public synchronized void setEnabled(boolean enabled) {
    boolean old = isEnabled();
    super.setEnabled(enabled);
    // Watchers are touched only when the enabled flag actually changes.
    if (old != enabled) {
      for (CSOWatcher<T> csoWatcher : csoWatchers) {
        csoWatcher.setEnabled(enabled);
      }
    }
  }

  @Override
  protected synchronized void handleResults(Collection<? extends T> results) {
    // Old watchers are detached and unregistered before clearing, so objects no longer in the
    // results stop triggering evaluations.
    for (CSOWatcher<T> csow : csoWatchers) {
      csow.detach();
      csow.removeObjectChangeListener(this);
    }
    csoWatchers.clear();
    for (T cso : results) {
      CSOWatcher<T> w = new CSOWatcher<T>(maxChildDepth);
      // New watchers start in the trigger's current enabled state. Watchers are created for every
      // result, including ones the filter below removes.
      w.setEnabled(isEnabled());
      w.addObjectChangeListener(this);
      w.attach(cso);
      csoWatchers.add(w);
    }
    // If every result is filtered out, the base class evaluates a single null, which clears the
    // Condition's satisfying object.
    results = filterObjects(results);
    super.handleResults(results);
  }
  
  private <X> Collection<X> filterObjects(Collection<X> objects) {
    // The LinkedHashSet drops duplicates by equals and keeps first-seen order, e.g. [a, b, a]
    // becomes [a, b].
    Collection<X> deduped_objects = new LinkedHashSet<X>(objects);
    
    Iterator<X> iter = deduped_objects.iterator();
    while (iter.hasNext()) {
      X obj = iter.next();
      if (!isValidObject(obj)) {
        iter.remove();
      }
    }

    return deduped_objects;
  }
  
  private <X> boolean isValidObject(X obj) {
    // Objects that are not CSOs are always kept.
    if (obj instanceof ClientServerObject) {
      return ((ClientServerObject) obj).isConnected();
    }
    return true;
  }

  @Override
  public void objectChanged(final ObjectChangeEvent<T> evt) {
    final ObjectChangeEvent<T> evtFinal = evt;
    Runnable r = new Runnable() {
      @Override
      public void run() {
        // Only the changed object is evaluated, without replacing an existing satisfying object.
        executeConditionTrigger(evtFinal.getObject());
      }
    };
    if (!SwingUtilities.isEventDispatchThread()) {
      EdtUtils.invokeLater(r);
    } else {
      r.run();
    }
  }
}
