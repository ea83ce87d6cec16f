/*
 * Wraps the given lookups in one ProxyLookup and filters what it returns against an identity set.
 * A single-class query that hits an excluded object falls back to the template query, whose result
 * filters every instance and item the delegate result yields. Each result attaches itself to its
 * delegate result only while it has listeners of its own, and passes each change on as an event
 * from itself.
 */
package star.coremodule.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.EventListenerList;

import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.lookup.ProxyLookup;

/**
 * A lookup over the given lookups that hides the given objects (compared by identity) from every
 * query and result.
 */
public class ExclusionLookup extends Lookup {

    private final Lookup delegate;
    /**
     * An IdentityHashMap, so an object equal to an excluded one but not the same instance stays
     * visible; only the keys are tested, the Boolean values carry nothing.
     */
    private final Map<Object, Boolean> excluded = new IdentityHashMap<>();

    public ExclusionLookup(Object[] toExclude, Lookup... lookups) {
        delegate = new ProxyLookup(lookups);
        for (Object o : toExclude) {
            excluded.put(o, Boolean.TRUE);
        }
    }

    private boolean isExcluded(Object o) {
        return excluded.containsKey(o);
    }

    @Override
    public <T> T lookup(Class<T> clazz) {
        // When the delegate's first hit is excluded, the already filtered template result supplies
        // the first remaining instance; for example, an excluded A and a visible B of the same
        // class give B, and A alone gives null.
        T o = delegate.lookup(clazz);
        if (o == null || !isExcluded(o)) {
            return o;
        }
        // There might be another instance of the same class.
        for (T other : lookup(new Lookup.Template<>(clazz)).allInstances()) {
            return other;
        }
        return null;
    }

    @Override
    public <T> Lookup.Result<T> lookup(Lookup.Template<T> template) {
        // Each call wraps a new delegate result; nothing is cached between queries.
        return new ExclusionResult<>(delegate.lookup(template));
    }

    /**
     * A result of the delegate without the excluded instances. Listeners added here hear the
     * delegate's changes.
     */
    private final class ExclusionResult<T> extends Lookup.Result<T> implements LookupListener {

        private final Lookup.Result<T> delegateResult;
        private final EventListenerList listeners = new EventListenerList();

        ExclusionResult(Lookup.Result<T> delegateResult) {
            this.delegateResult = delegateResult;
        }

        @Override
        public Collection<? extends T> allInstances() {
            List<T> result = new ArrayList<>();
            for (T o : delegateResult.allInstances()) {
                if (!isExcluded(o)) {
                    result.add(o);
                }
            }
            return result;
        }

        @Override
        public Collection<? extends Lookup.Item<T>> allItems() {
            List<Lookup.Item<T>> result = new ArrayList<>();
            for (Lookup.Item<T> item : delegateResult.allItems()) {
                if (!isExcluded(item.getInstance())) {
                    result.add(item);
                }
            }
            return Collections.unmodifiableList(result);
        }

        @Override
        public Set<Class<? extends T>> allClasses() {
            Set<Class<? extends T>> result = new HashSet<>();
            // Built from the filtered items, so a class whose every instance is excluded is left
            // out.
            for (Lookup.Item<T> item : allItems()) {
                result.add(item.getType());
            }
            return result;
        }

        @Override
        public void addLookupListener(LookupListener l) {
            // The count check and the add share the lock, so the delegate gets this listener once,
            // on the first add, and loses it when the last listener is removed.
            synchronized (listeners) {
                if (listeners.getListenerCount() == 0) {
                    delegateResult.addLookupListener(this);
                }
                listeners.add(LookupListener.class, l);
            }
        }

        @Override
        public void removeLookupListener(LookupListener l) {
            synchronized (listeners) {
                listeners.remove(LookupListener.class, l);
                if (listeners.getListenerCount() == 0) {
                    delegateResult.removeLookupListener(this);
                }
            }
        }

        @Override
        public void resultChanged(LookupEvent ev) {
            // The event's source is this result, so a listener that reads it sees the filtered
            // instances.
            LookupEvent ev2 = new LookupEvent(this);
            for (LookupListener l : listeners.getListeners(LookupListener.class)) {
                l.resultChanged(ev2);
            }
        }
    }
}
