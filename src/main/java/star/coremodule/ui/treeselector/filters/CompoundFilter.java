package star.coremodule.ui.treeselector.filters;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

/**
 * Filter is destined to be used as a host of other filters.
 * Basically it combines several filters into one. It implements AND logic,
 * meaning it will return true only if all filters in list return true.
 */
@Deprecated
public class CompoundFilter<T extends AbstractSelectorFilter> extends AbstractSelectorFilter<T> {

    /**
     * Holds the combined filters.
     */
    private LinkedList<T> _filters;

    /**
     * Constuct compound filter with empty name and list of filters.
     * @param filters the filters to combine
     */
    public CompoundFilter(T... filters) {
        this(new String(), filters);
    }

    public CompoundFilter(Collection<T> filters) {
        this(new String(), filters);
    }

    public CompoundFilter(String name, T... filters) {
        this(name, Arrays.asList(filters));
    }

    public CompoundFilter(String name, Collection<T> filters) {
        // The compound itself does not cache; each child caches by its own setting. The collection
        // is copied, so later changes to the caller's collection have no effect.
        super(name, false);
        _filters = new LinkedList<T>(filters);
    }

    @Override
    protected boolean doFilterImpl(T f) {

        // Stops at the first child that rejects, in the given order. With no children, every
        // object passes.
        for (T tf : _filters) {
            if (!tf.doFilter(f)) {
                return false;
            }
        }
        return true;
    }
}
