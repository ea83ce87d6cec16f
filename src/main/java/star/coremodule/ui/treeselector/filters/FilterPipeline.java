/*
 * Keeps two synchronized lists of selector filters, developer and user, plus a map of enabled
 * flags, and answers whether an object or tree node passes the enabled filters of either set or
 * both. Adding, removing or toggling a filter updates the lists and map and then tells every
 * registered ChangeListener with a ChangeEvent. Each held filter also reports its own changes
 * through the shared observer, and its enabled-state changes through the shared property listener.
 * Iteration yields developer filters before user filters, and finish() detaches the observer and
 * listener from every filter and empties all state.
 */
package star.coremodule.ui.treeselector.filters;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import star.coremodule.ui.treeselector.SelectorNode;

@Deprecated
public class FilterPipeline implements Iterable<SelectorFilter> {

    /**
     * Filters consulted by isObjectDeveloperFilterPasser; addFilters and removeFilters pick this
     * list when a filter's isUserFilter() is false.
     */
    private List<SelectorFilter> _developerFilters;
    private List<SelectorFilter> _userFilters;
    /**
     * Enabled state per filter; a filter with no entry counts as disabled in isFilterEnabled.
     */
    private HashMap<SelectorFilter, Boolean> _enabledFlags;
    /**
     * One observer and one property listener are shared by all held filters, so the same instances
     * can be registered on and removed from every filter.
     */
    private FilterChangeObserver _fco;
    private FilterPropertyChangeListener _pcl;

    /**
     * Unregisters the shared observer and listener from each filter before clearing its list, each
     * under that list's lock; afterwards the pipeline holds no filters, flags or change listeners,
     * and isFilterEnabled returns false for everything.
     */
    public void finish() {
        _enabledFlags.clear();
        synchronized(_userFilters) {
            for(SelectorFilter f : _userFilters) {
                f.removeChangedObserver(_fco);
                f.removePropertyChangeListener(_pcl);
            }
            _userFilters.clear();
        }
        synchronized(_developerFilters) {
            for(SelectorFilter f : _developerFilters) {
                f.removeChangedObserver(_fco);
                f.removePropertyChangeListener(_pcl);
            }

            _developerFilters.clear();
        }
        _listeners.clear();
    }

    public static enum FilterSet
	{
        UserFilters, DeveloperFilters, AllFilters
    }

    /**
     * Filters given here start enabled and get the change observer and the property listener
     * that keeps _enabledFlags in step with PROP_ENABLED events.
     */
    public FilterPipeline(SelectorFilter[] developerFilters) 
  {
        _enabledFlags = new HashMap<SelectorFilter, Boolean>();
        _fco = new FilterChangeObserver();
        _pcl = new FilterPropertyChangeListener();
        _developerFilters = Collections.synchronizedList(new ArrayList<SelectorFilter>());

        // Each developer filter given here is enabled whatever its own isEnabled() says, unlike
        // addFilters, which asks an AbstractSelectorFilter for its state.
        for(SelectorFilter sf : developerFilters) 
      {
            sf.addChangedObserver(_fco);
            sf.addPropertyChangeListener(_pcl);
            _developerFilters.add(sf);
            _enabledFlags.put(sf, true);
        }
        _userFilters = Collections.synchronizedList(new ArrayList<SelectorFilter>());
    }

    /**
     * Walks developer filters then user filters and returns the first one that is an instance of
     * the class, cast to it, or null if none is.
     */
    public <T extends SelectorFilter> T hasFilterOfType(Class<T> aClass) {
        for(Iterator<SelectorFilter> fit = iterator(); fit.hasNext();) {
            SelectorFilter sf = fit.next();
            if(aClass.isInstance(sf)) {
                return aClass.cast(sf);
            }
        }
        return null;
    }

    public Iterator<SelectorFilter> iterator() {
        return new FiltersIterator();
    }

    public void install(FilterControl control) {
        control.install(this);
    }

    /**
     * A filter never added, or removed since, has no map entry and reports false.
     */
    public boolean isFilterEnabled(SelectorFilter f) {
        boolean enabled = false;
        if(_enabledFlags != null) {
            Boolean value = _enabledFlags.get(f);
            if(value != null) {
                enabled = value;
            }
        }
        return enabled;
    }

    /**
     * For an AbstractSelectorFilter the state change is left to setEnabled and listeners are then
     * told even when the flag already had that value; for other filters the map is updated and
     * listeners told only on a real change. Example: a plain filter already enabled and set to
     * true leaves at the early return with no event.
     */
    public synchronized void setFilterEnabled(SelectorFilter f, boolean flag) {
        if(AbstractSelectorFilter.class.isInstance(f)) 
	{
            AbstractSelectorFilter<?> asf = (AbstractSelectorFilter<?>) f;
            asf.setEnabled(flag);
        } 
	else 
	{
            boolean previousState = isFilterEnabled(f);
            if(flag == previousState) {
                return; // Nothing changed...
            }
            _enabledFlags.put(f, flag);
        }
        if(flag) {
            notifyFiltersEnabled(Collections.singleton(f));
        } else {
            notifyFiltersDisabled(Collections.singleton(f));
        }
    }

    public boolean addFilter(SelectorFilter filter) {
        return addFilters(Collections.singletonList(filter));
    }

    /**
     * Each filter goes to the user or developer list by isUserFilter(). The backing ArrayList's
     * add always returns true, so every filter given, duplicates included, is registered and
     * reported. Listeners get one Added event for the batch, sent even when the batch is empty;
     * the result is false only for an empty input.
     */
    public boolean addFilters(Collection<? extends SelectorFilter> filters) {
        ArrayList<SelectorFilter> added = new ArrayList<SelectorFilter>();
        for(SelectorFilter f : filters) 
        {
            List<SelectorFilter> l = f.isUserFilter() ? _userFilters : _developerFilters;
            if(l.add(f)) 
            {
                f.addPropertyChangeListener(_pcl);
                // Initial flag: an AbstractSelectorFilter keeps its own isEnabled(); other user
                // filters start disabled and other developer filters start enabled.
                if(AbstractSelectorFilter.class.isInstance(f)) 
                {
                    _enabledFlags.put(f, ((AbstractSelectorFilter) f).isEnabled());
                } 
                else 
                {
                    if(f.isUserFilter()) 
                    {
                        _enabledFlags.put(f, false); // User filters start disabled.
                    } 
                  else 
                    {
                        _enabledFlags.put(f, true);
                    }
                }
                added.add(f);
                f.addChangedObserver(_fco);
            }
        }
        notifyFiltersAdded(added);
        return !added.isEmpty();
    }

    /**
     * The list searched is chosen by the filter's current isUserFilter(), and remove drops the
     * first occurrence; filters not found are skipped. One Removed event lists those actually
     * removed and is sent even if none were.
     */
    public boolean removeFilters(Collection<? extends SelectorFilter> filters) {
        ArrayList<SelectorFilter> removed = new ArrayList<SelectorFilter>();
        for(SelectorFilter f : filters) {
            List<SelectorFilter> l = f.isUserFilter() ? _userFilters : _developerFilters;
            if(l.remove(f)) {
                f.removePropertyChangeListener(_pcl);
                _enabledFlags.remove(f);
                removed.add(f);
                f.removeChangedObserver(_fco);
            }
        }
        notifyFiltersRemoved(removed);
        return !removed.isEmpty();
    }

    /**
     * Returns a new list, built under the user list's lock, of user filters whose
     * isVisibleToUser() is true.
     */
    public Collection<SelectorFilter> getAllVisibleUserFilters() {
        ArrayList<SelectorFilter> filters = new ArrayList<>();
        synchronized (_userFilters) {
            for (SelectorFilter sf : _userFilters) {
                if (sf.isUserFilter() && sf.isVisibleToUser()) {
                    filters.add(sf);
                }
            }
        }
        return filters;
    }

    /**
     * Logical AND over enabled user filters that stops at the first rejection; disabled filters
     * are never asked. With no user filters, or none enabled, every object passes.
     */
    protected boolean isObjectUserFilterPasser(Object obj) {
        synchronized(_userFilters) {
            for(SelectorFilter f : _userFilters) {
                if(isFilterEnabled(f) && f.doFilter(obj) == false) {
                    return false;
                }
            }
        }
        return true;
    }

    protected boolean isObjectDeveloperFilterPasser(Object obj) {
        synchronized(_developerFilters) {
            for(SelectorFilter f : _developerFilters) {
                if(isFilterEnabled(f) && f.doFilter(obj) == false) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * AllFilters checks developer filters first and asks user filters only if those pass.
     */
    public boolean isObjectPasser(Object obj, FilterSet set) 
  {
        switch(set) 
    {
            case UserFilters:
                return isObjectUserFilterPasser(obj);

            case DeveloperFilters:
                return isObjectDeveloperFilterPasser(obj);

            case AllFilters:
                return isObjectDeveloperFilterPasser(obj) && isObjectUserFilterPasser(obj);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Removes rejected nodes from the given list itself, testing each node's user object, and
     * returns that same list, so the list must support Iterator.remove. Example: nodes [a, b, c]
     * where b's user object fails an enabled developer filter, with AllFilters, leave [a, c] in
     * the caller's list.
     */
    public <T extends SelectorNode> List<T> getPasserNodes(List<T> objects, FilterSet set) 
    {
        Iterator<T> it = objects.iterator();
        while(it.hasNext()) 
      {
            T node = it.next();
            switch(set) {
                case UserFilters:
                    if(isObjectUserFilterPasser(node.getUserObject()) == false) {
                        it.remove();
                    }
                    break;

                case DeveloperFilters:
                    if(isObjectDeveloperFilterPasser(node.getUserObject()) == false) {
                        it.remove();
                    }
                    break;

                case AllFilters:
                    if(isObjectDeveloperFilterPasser(node.getUserObject()) == false || isObjectUserFilterPasser(node.getUserObject()) == false) 
                    {
                        it.remove();
                    }
                    break;

                default:
                    throw new IllegalArgumentException();
            }
        }
        return objects;
    }

    /**
     * Unlike getPasserNodes, filters a new list and leaves the argument untouched; the elements
     * themselves are tested, not user objects.
     */
    public <T> List<T> getPassers(List<T> objects, FilterSet set) {
        ArrayList<T> copy = new ArrayList<>(objects); // Copies elements.
        
        Iterator<T> it = copy.listIterator();
        while(it.hasNext()) {
            T o = it.next();
            switch(set) {
                case UserFilters:
                    if(isObjectUserFilterPasser(o) == false) {
                        it.remove();
                    }
                    break;
                case DeveloperFilters:
                    if(isObjectDeveloperFilterPasser(o) == false) {
                        it.remove();
                    }
                    break;
                case AllFilters:
                    if(isObjectDeveloperFilterPasser(o) == false || isObjectUserFilterPasser(o) == false) {
                        it.remove();
                    }
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
        return copy;
    }

    public int size() {
        return _userFilters.size() + _developerFilters.size();
    }

    public boolean isEmpty() {
        return _userFilters.isEmpty() && _developerFilters.isEmpty();
    }

    /**
     * An argument that is not a SelectorFilter fails the cast with ClassCastException.
     */
    public boolean contains(Object o) {
        return _userFilters.contains((SelectorFilter)o) || _developerFilters.contains((SelectorFilter)o);
    }

    /**
     * Notice of a change: the filters are wrapped in an unmodifiable view, so listeners cannot
     * alter them through it, though the view still shows changes made to the wrapped collection.
     */
    public static class ChangeEvent {
        private Collection<SelectorFilter> _filters;
        private Type _et;

        public enum Type { Enabled, Disabled, Added, Removed, Constrained, Relaxed, Changed };

        public ChangeEvent(Type et, Collection<SelectorFilter> filters) {
            _filters = Collections.unmodifiableCollection(filters);
            _et = et;
        }

        public Collection<SelectorFilter> getFilters() {
            return _filters;
        }

        public Type getEventType() {
            return _et;
        }
    }

    public interface ChangeListener {
        void notifyFiltersChanged(FilterPipeline.ChangeEvent fpe);
    }

    /**
     * Declared after the methods that use it; as a field initializer it is set before any
     * constructor body runs.
     */
    private List<ChangeListener> _listeners = Collections.synchronizedList(new ArrayList<ChangeListener>());

    public void addChangeListener(ChangeListener l) {
        _listeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        _listeners.remove(l);
    }

    /**
     * Each notify method holds the listener list's lock for the whole dispatch and builds a fresh
     * ChangeEvent per listener over the same collection.
     */
    private void notifyFiltersEnabled(Collection<SelectorFilter> c) {
        synchronized(_listeners) {
            for(ChangeListener l : _listeners) {
                l.notifyFiltersChanged(new ChangeEvent(ChangeEvent.Type.Enabled, c));
            }
        }
    }

    private void notifyFiltersDisabled(Collection<SelectorFilter> c) {
        synchronized(_listeners) {
            for(ChangeListener l : _listeners) {
                l.notifyFiltersChanged(new ChangeEvent(ChangeEvent.Type.Disabled, c));
            }
        }
    }

    private void notifyFiltersChanged(Collection<SelectorFilter> c, ChangeEvent.Type type) {
        synchronized(_listeners) {
            for(ChangeListener l : _listeners) {
                l.notifyFiltersChanged(new ChangeEvent(type, c));
            }
        }
    }

    private void notifyFiltersAdded(Collection<SelectorFilter> c) {
        synchronized(_listeners) {
            for(ChangeListener l : _listeners) {
                l.notifyFiltersChanged(new ChangeEvent(ChangeEvent.Type.Added, c));
            }
        }
    }

    private void notifyFiltersRemoved(Collection<SelectorFilter> c) {
        synchronized(_listeners) {
            for(ChangeListener l : _listeners) {
                l.notifyFiltersChanged(new ChangeEvent(ChangeEvent.Type.Removed, c));
            }
        }
    }

    private void notifyFiltersConstrained(Collection<SelectorFilter> c) {
        synchronized(_listeners) {
            for(ChangeListener l : _listeners) {
                l.notifyFiltersChanged(new ChangeEvent(ChangeEvent.Type.Removed, c));
            }
        }
    }

    protected void notifyFiltersRelaxed(Collection<SelectorFilter> c) {
        synchronized(_listeners) {
            for(ChangeListener l : _listeners) {
                l.notifyFiltersChanged(new ChangeEvent(ChangeEvent.Type.Relaxed, c));
            }
        }
    }

    /**
     * Relays a filter's own change report: the argument must be a FilterChangeObservable, and its
     * filter and change type become one event for the pipeline's listeners.
     */
    private class FilterChangeObserver implements Observer {
        public void update(Observable o, Object arg) {
            FilterChangeObservable fco = (FilterChangeObservable) arg;
            notifyFiltersChanged(Collections.singleton(fco.getFilter()), fco.getChangeType());
        }
    }

    private class FilterPropertyChangeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            // Only PROP_ENABLED changes are tracked; the map takes the new value before listeners
            // are told, so isFilterEnabled agrees with the event they receive.
            if(evt.getPropertyName().equals("PROP_ENABLED")) {
                _enabledFlags.put((SelectorFilter) evt.getSource(), (Boolean) evt.getNewValue());
                if(((Boolean) evt.getNewValue()).booleanValue()) {
                    notifyFiltersEnabled(Collections.singleton((SelectorFilter) evt.getSource()));
                } else {
                    notifyFiltersDisabled(Collections.singleton((SelectorFilter) evt.getSource()));
                }
            }
        }
    }

    // Iterates developer filters first, then user filters.
    private class FiltersIterator implements Iterator<SelectorFilter> {
        private Iterator<SelectorFilter> _nonUserFilterIt;
        private Iterator<SelectorFilter> _userFilterIt;

        public FiltersIterator() {
            _nonUserFilterIt = _developerFilters.iterator();
            _userFilterIt = _userFilters.iterator();
        }

        /**
         * Stays on the developer iterator while it has elements, then answers with the user
         * iterator.
         */
        private Iterator<SelectorFilter> getCurrentSubIterator() {
            if(_nonUserFilterIt.hasNext()) {
                return _nonUserFilterIt;
            }
            return _userFilterIt;
        }

        public boolean hasNext() {
            return getCurrentSubIterator().hasNext();
        }

        private SelectorFilter _recentElement = null;
        // Sub-iterator that returned the most recent element.
        private Iterator<SelectorFilter> _recentIterator = null;

        /**
         * When both lists are exhausted, the user iterator's next() throws NoSuchElementException.
         */
        public SelectorFilter next() {
            _recentIterator = getCurrentSubIterator();
            _recentElement = _recentIterator.next();
            return _recentElement;
        }

        /**
         * Removal goes to the sub-iterator that produced the last element: after next() returns
         * the last developer filter, getCurrentSubIterator already points at the user iterator,
         * which has not returned it.
         */
        public void remove() {
            if(_recentElement == null) {
                throw new IllegalStateException("Cannot call remove() when next() has never been called");
            }
            _recentIterator.remove();
        }
    }

}
