package star.coremodule.ui.treeselector.filters;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Observer;

import star.coremodule.ui.treeselector.ObjectCache;

/**
 * A standard abstract implementation of the <code>SelectorFilter</code>
 * interface.  Offers some common functionality to make implementing
 * SelectorFilters easier and more consistent.
 * <p/>
 * <code>AbstractSelectorFilters</code> notify their change observers by
 * calling <code>fireFilterChanged()</code> when their internal state has
 * changed, <code>fireFilterConstrained()</code> when it has become stricter
 * (a "constraining" event), and <code>fireFilterRelaxed()</code> when it has
 * become more lenient (a "relaxing" event).
 */
@Deprecated
public abstract class AbstractSelectorFilter<T> implements SelectorFilter {

    /**
     * Fires property change events for this filter's properties.
     */
    private PropertyChangeSupport _propSupport;
    
    /**
     * Holds the cache of results for filtered objects.
     */
    private ObjectCache<Object, Boolean> _resultCache = null;

    private String _name;

    /**
     * Controls the <code>PROP_UserFilter</code> property.
     */
    private boolean _isUserFilter = false;

    /**
     * Corresponds to <code>PROP_VisibleToUser</code>.
     */
    private boolean _isVisibleToUser = false;

    /**
     * Null means never set; isEnabled then derives the default.
     */
    private Boolean _enabled;
    
    /**
     * Constructs an <code>AbstractSelectorFilter</code>.
     *
     * @param name The name of this <code>SelectorFilter</code>.  If the filter is
     *             to be used as a user filter, the name will be used in the SelectorFilter
     *             panel in the TreeSelector's UI.
     * @param cacheResults  Indicates whether or not the results of
     * <code>doFilter</code> should be cached.  If <code>true</code>, filter
     *                      results will be cached for faster performance.  Note that if your filter
     *                      will only be used in the filter pipeline and won't be re-evaluated more
     *                      than once for each input, setting this parameter <code>true</code> will
     *                      only introduce memory overhead without serving any purpose.  Generally,
     *                      it's safest to set this to <code>true</code> for user filters and leave
     *                      it <code>false</code> for normal filters when possible.
     */
    public AbstractSelectorFilter(String name, boolean cacheResults) {
        _name = name;
        if (cacheResults) {
            _resultCache = new ObjectCache<Object, Boolean>();
        }
    }
    
    /**
     * The cast in doFilter is unchecked, so a wrong-typed argument only fails when the
     * implementation uses it as T. Any ClassCastException thrown in here is routed to
     * handleWrongTypeObject, and that result is cached too.
     */
    protected abstract boolean doFilterImpl(T cast);

    /**
     * Subclasses can override this method to handle the case where an object
     * of the wrong type is passed into the SelectorFilter.  If this method is
     * not overriden, simply returns <code>false</code>.
     *
     * @param o The wrong-typed object.
     * @return The result of the filter operation.  The default implementation
     * returns <code>false</code> to keep the object out of the TreeSelector's
     * output if it is the wrong type.  If the filter isn't meant to target
     * objects that aren't of the correct type, this behaviour should be the
     * desired behaviour.
     */
    protected boolean handleWrongTypeObject(Object o) {
        return false;
    }

    /**
     * Invalidates all cached result for this filter.
     */
    public void invalidateCachedResults() {
        if (_resultCache != null) {
            _resultCache.invalidateAll();
        }
    }

    /**
     * Invalidates cached results for a collection of objects.
     *
     * @param objs The collection of objects to invalidate the cache for.
     */
    protected void invalidateCachedResults(Collection<? extends Object> objs) {
        if (_resultCache != null) {
            _resultCache.invalidateAll(objs);
        }
    }

    /**
     * Invalidates a single cache result.
     *
     * @param o The object to remove from the results cache.
     */
    protected void invalidateCachedResult(Object o) {
        if (_resultCache != null) {
            _resultCache.invalidate(o);
        }
    }

    /**
     * Determines whether this filter is caching the results of its
     * <code>doFilter</code> calls.
     *
     * @return <code>true</code> if this filter is caching results
     */
    public boolean isResultCachingEnabled() {
        return _resultCache != null;
    }

    /**
     * Sets indications whether the results of <code>doFilter</code> should be
     * cached.
     * 
     * @param enable <code>true</code> to cache filter results
     */
    protected void setResultCachingEnabled(boolean enable) {
        // Disabling drops the whole cache, and re-enabling starts from an empty one.
        // PropertyChangeSupport suppresses the event when old and new are equal.
        boolean old = isResultCachingEnabled();
        if (old && !enable) {
            _resultCache = null;
        } else if(!old && enable) {
            _resultCache = new ObjectCache<Object, Boolean>();
        }
        // else do nothing
        if (_propSupport != null) {
            _propSupport.firePropertyChange(PROP_ResultCacheEnabled, old, enable);
        }
    }

    public static final String PROP_UserFilter = "UserFilter";
    public static final String PROP_VisibleToUser = "VisibleToUser";
    public static final String PROP_ResultCacheEnabled = "ResultCacheEnabled";
    
    @SuppressWarnings("unchecked")
    public final boolean doFilter(Object o) {
        // If the filter results are being cached, check if there's a cached
        // result for this object, return it if so.
        if (_resultCache != null) {
            // A null result means the object has no cached entry.
            Boolean result = _resultCache.has(o);
            if (result != null) {
                return result;
            }
        }

        Boolean result;
        try {
            result = doFilterImpl((T) o);
        } catch (ClassCastException cce) {
            result = handleWrongTypeObject(o);
        }
        
        // cache the result of this filter run if it's configured to.
        if (_resultCache != null) {
            // Entries stay until invalidated, so a subclass whose result for an object changes
            // must invalidate it before firing a change.
            _resultCache.add(o, result);
        }
        
        return result;
    }

    /**
     * Created lazily; until an observer is added, the fire methods notify nobody.
     */
    private FilterChangeObservable _changeObservable = null;
    
    public void addChangedObserver(Observer observer) {
        getChangedObservable().addObserver(observer);
    }

    public void removeChangedObserver(Observer observer) {
        getChangedObservable().deleteObserver(observer);
    }

    /**
     * Fires the <code>FilterChanged</code> event.  Should be called when the
     * internal logic of the <code>SelectorFilter</code> has changed in any way
     * which causes the output of <code>doFilter</code> to potentially be
     * different.
     */
    protected void fireFilterChanged() {
        if (_changeObservable != null) {
            _changeObservable.notifyObservers(FilterPipeline.ChangeEvent.Type.Changed);
        }
    }

    /**
     * Fires the FilterConstrained event.  Should be called when the filter's
     * internal logic has changed in a way that filters <i>more</i> stuff out.
     */
    protected void fireFilterConstrained() {
        if (_changeObservable != null) {
            _changeObservable.notifyObservers(FilterPipeline.ChangeEvent.Type.Constrained);
        }
    }

    /**
     * Fires the FilterRelaxed event.  Should be called when the filter's
     * internal logic has changed in a way that makes it allow more stuff
     * through the filter.
     */
    protected void fireFilterRelaxed() {
        if (_changeObservable != null) {
            _changeObservable.notifyObservers(FilterPipeline.ChangeEvent.Type.Relaxed);
        }
    }

    private FilterChangeObservable getChangedObservable() {
        if (_changeObservable == null) {
            // The observable carries this filter so observers can tell which filter changed.
            _changeObservable = new FilterChangeObservable(this);
        }
        return _changeObservable;
    }

    public String getName() {
        return _name;
    }

    public boolean isUserFilter() {
        return _isUserFilter;
    }

    protected void setUserFilter(boolean isUserFilter) {
        final boolean old = _isUserFilter;
        _isUserFilter = isUserFilter;
        if (_propSupport != null) {
            _propSupport.firePropertyChange(PROP_UserFilter, old, _isUserFilter);
        }
    }
    
    /**
     * The event name is the literal "PROP_ENABLED". The first call reports an old value of null.
     */
    public void setEnabled(boolean enabled) {
        final Boolean wasEnabled = _enabled;
        _enabled = enabled;
        if(_propSupport != null) {
            _propSupport.firePropertyChange("PROP_ENABLED", wasEnabled, Boolean.valueOf(enabled));
        }
    }
    
    /**
     * The default is fixed at the first read: user filters start disabled and others enabled. A
     * later setUserFilter does not change it.
     */
    public boolean isEnabled() {
        if(_enabled == null) {
            _enabled = !isUserFilter();
        }
        return _enabled;
    }

    public boolean isVisibleToUser() {
        return _isVisibleToUser;
    }

    protected void setVisibleToUser(boolean visible) {
        final boolean old = _isVisibleToUser;
        _isVisibleToUser = visible;
        if (_propSupport != null) {
            _propSupport.firePropertyChange(PROP_VisibleToUser, old, _isVisibleToUser);
        }
    }

    /**
     * Created lazily; property events fire only once some listener has been added.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        if (_propSupport == null) {
            _propSupport = new PropertyChangeSupport(this);
        }
        _propSupport.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        if (_propSupport == null) {
            _propSupport = new PropertyChangeSupport(this);
        }
        _propSupport.removePropertyChangeListener(pcl);
    }
}
