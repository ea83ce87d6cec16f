package star.coremodule.ui.treeselector.filters;

import star.base.neo.NamedObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.CollectionFilter;

/**
 * TreeSelectorFilter wrapper for a CollectionFilter.  This filter
 * delegates filtering to the inner CollectionFilter.
 */
@Deprecated
public class CollectionFilterTreeSelectorFilter extends AbstractSelectorFilter<Object> {

    private CollectionFilter _collFilter;
    private CollectionFilterObserver _filterObserver = new CollectionFilterObserver();

    /**
     * Construct a CollectionFilterTreeSelectorFilter.
     * @param cf The CollectionFilter to wrap.
     */
    public CollectionFilterTreeSelectorFilter(CollectionFilter cf) {
        // The name passed here is the wrapped filter's class name. Results are cached, so the
        // observer below must clear the cache on every change of the wrapped filter.
        super(cf.getClass().getName(), true);
        _collFilter = cf;
        // Turn off the wrapped filter's user filter and follow its changes.
        _collFilter.disableUserFilter();
        _collFilter.getChangedObservable().addObserver( _filterObserver );
    }

    /**
     * Replaces the wrapped CollectionFilter.  This invalidates the previous
     * results and fires a filter changed event.
     *
     * @param cf The new CollectionFilter for this Filter to use.
     */
    public void setCollectionFilter(CollectionFilter cf) {
        // The observer moves to the new filter, so the old filter's changes no longer clear this
        // cache.
        _collFilter.getChangedObservable().deleteObserver( _filterObserver );
        _collFilter = cf;
        _collFilter.getChangedObservable().addObserver( _filterObserver );
        invalidateCachedResults();
        fireFilterChanged();
    }

    /**
     * @return The CollectionFilter being used by this wrapper
     *      CollectionFilterTreeSelectorFilter.
     */
    public CollectionFilter getCollectionFilter() {
        return _collFilter;
    }

    /**
     * Returns the wrapper's own class name, not the name passed to the constructor.
     */
    public String getName() {
        return getClass().getName();
    }

    /**
     * This is the function that does the actual work in CollectionFilterTreeSelectorFilter.
     * Only <code>NamedObject</code>s are passed to the wrapped CollectionFilter;
     * all other objects are rejected.
     *
     * @param object the object to be filtered.
     * @return <code>true</code> if the object speficied by the parameter
     *         passes the filter; <code>false</code> if it doesn't.
     */
    protected boolean doFilterImpl(Object object) {
        if (object instanceof NamedObject) {
            try {
                // A NullPointerException from the wrapped filter counts as a rejection and is
                // cached like any result.
                return _collFilter.filterObject(object);
            } catch (NullPointerException npe) {
                return false;
            }
        }
        return false;
    }

    /**
     * Any change of the wrapped filter drops all cached results and is reported as a generic
     * change.
     */
    private class CollectionFilterObserver extends NeoObserver {
        @Override
        public void update( NeoSubject subject, Object arg ) {
            invalidateCachedResults();
            fireFilterChanged();
        }
    }
}
