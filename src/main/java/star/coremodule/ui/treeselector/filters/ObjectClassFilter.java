/*
 * Passes or rejects objects by runtime class: in whitelist mode an object passes when it is an
 * instance of any listed class, in blacklist mode when it is an instance of none.
 */
package star.coremodule.ui.treeselector.filters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class ObjectClassFilter extends AbstractSelectorFilter {

    private static final String OBJECT_FILTER_NAME = "Object type";
    private ArrayList<Class<?>> _types;
    private boolean _whitelist;

    public ObjectClassFilter(Class<?>... classes) {
        this(true, classes);
    }

    public ObjectClassFilter(boolean whitelist, Class<?>[] classes) {
        super(OBJECT_FILTER_NAME, true);
        _whitelist = whitelist;
        _types = new ArrayList<Class<?>>();
        _types.addAll(Arrays.asList(classes));
    }

    /**
     * The live list is returned; changing it directly skips cache invalidation and the change
     * event.
     */
    public List<Class<?>> getTypes() {
        return _types;
    }

    public void setType(Class c) {
        _types.clear();
        setTypes(Collections.singleton(c));
    }

    public void setTypes(Collection<Class<?>> c) {
        _types.clear();
        _types.addAll(c);
        invalidateCachedResults();
        fireFilterChanged();
    }

    public boolean doFilterImpl(Object obj) {
        // With no types, a whitelist rejects everything and a blacklist passes everything.
        if(_types.isEmpty()) {
            return !_whitelist;
        }

        // Example: whitelist [Number] passes an Integer through isInstance and rejects a String.
        for(Class c : _types) {
            if(c.isInstance(obj)) {
                return _whitelist;
            }
        }
        return !_whitelist;
    }

    public String toString() {
        String s = _whitelist ? "Is type: [" : "Not type: [";
        Iterator<Class<?>> it = _types.iterator();
        while(it.hasNext()) {
            s += it.next().getCanonicalName();
            if(it.hasNext()) {
                s += ", ";
            }
        }
        s += "]";
        return s;
    }
}
