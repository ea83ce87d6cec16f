/*
 * Maps keys to weakly held values, so a cached value can be reclaimed once nothing else refers to
 * it; lookups then return null, just as for a missing key.
 */
package star.coremodule.ui.treeselector;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class ObjectCache<T, V> {

    private Map<T, WeakReference<V>> _data = Collections.synchronizedMap(new HashMap<T, WeakReference<V>>());

    public void finish() {
        _data.clear();
    }

    public synchronized V has(T o) {
        WeakReference<V> result = _data.get(o);
        if (result != null) {
            return result.get();
        }
        return null;
    }

    public synchronized V invalidate(T o) {
        WeakReference<V> result = _data.remove(o);
        if (result != null) {
            return result.get();
        }
        return null;
    }

    /**
     * Returns false if any key had no entry, but still removes the rest; for example, removing
     * {a,b} when only a is present removes a and returns false.
     */
    public synchronized boolean invalidateAll(Collection<? extends T> c) {
        boolean result = true;
        for (T o : c) {
            if (_data.remove(o) == null) {
                result = false;
            }
        }
        return result;
    }

    public synchronized void invalidateAll() {
        _data.clear();
    }

    public synchronized void add(T obj, V result) {
        _data.put(obj, new WeakReference<V>(result));
    }

}
