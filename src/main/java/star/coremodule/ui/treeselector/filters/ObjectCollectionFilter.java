/*
 * Passes objects that are in a held set, or with invert those that are not, and reports itself
 * changed when the set grows or is replaced; the name shows the set's contents.
 */
package star.coremodule.ui.treeselector.filters;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

@Deprecated
public class ObjectCollectionFilter<T> extends AbstractSelectorFilter<T> {

    private HashSet<T> _set;
    private boolean _invert;

    private static String makeString(HashSet<?> s) {
        String str = "[";
        for(Iterator<?> it = s.iterator(); it.hasNext();) {
            Object o = it.next();
            str += o.toString();
            if(it.hasNext()) {
                str += ", ";
            }
        }
        str += "]";
        return str;
    }

    {
        // Runs before the constructor body, so the set exists when the constructor calls add.
        _set = new HashSet<T>();
    }

    public ObjectCollectionFilter(boolean invert, Collection<? extends T> objects) {
        super(invert ? "Not in Set: " : "In Set: ", false);
        _invert = invert;
        add(objects);
    }

    public ObjectCollectionFilter(boolean invert, T... objects) {
        this(invert, Arrays.asList(objects));
    }

    public String getName() {
        return super.getName() + makeString(_set);
    }

    /**
     * Final, so the constructor's call cannot reach a subclass override; the cache is cleared and
     * the change fired only if the set actually grew.
     */
    public final boolean add(Collection<? extends T> c) {
        boolean result = _set.addAll(c);
        if(result) {
            invalidateCachedResults();
            fireFilterChanged();
        }
        return result;
    }

    /**
     * Always clears the cache and fires, even when the new contents equal the old.
     */
    public void set(Collection<? extends T> c) 
  {
        _set.clear();
        _set.addAll(c);
        invalidateCachedResults();
        fireFilterChanged();
    }

    public boolean doFilterImpl(T obj) {
        // Example: set {a, b}, not inverted: a passes and c is rejected; inverted, the results
        // swap.
        return _invert ? !_set.contains(obj) : _set.contains(obj);
    }
}
