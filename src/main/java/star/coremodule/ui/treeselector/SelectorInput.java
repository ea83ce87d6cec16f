/*
 * Holds the state behind a selector: a list of objects, the models that describe them, a weakly
 * held simulation, a bitmask of options and a list of filters. CollectionFilters are wrapped as
 * SelectorFilters so only one filter type is stored. The constructors either take these pieces
 * directly or copy them from another input with a new object list. Subclasses build related inputs
 * through createNewInput and apply an input to the weakly held filterable through updateGroupImpl.
 * setObjects replaces the object list and then notifies the change observable.
 */
package star.coremodule.ui.treeselector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import star.base.neo.NeoSubject;
import star.common.CollectionFilter;
import star.common.FilterableWithSelectorSupport;
import star.common.Simulation;
import star.coremodule.ui.treeselector.filters.CollectionFilterTreeSelectorFilter;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

/**
 * Holds the objects, models and filters that make up the input of a selector.
 */
@Deprecated
public abstract class SelectorInput 
{
    /**
     * Keeps insertion order and allows duplicates; getObjects, getValidObjects and toString all
     * read this same list rather than a copy.
     */
    private ArrayList<Object> _objects = new ArrayList<Object>();
    private ArrayList<SelectorModel> _models = new ArrayList<SelectorModel>();
    /**
     * Held weakly, so getSimulation returns null once the simulation has been garbage collected.
     */
    private WeakReference<Simulation> _sim;
    private NeoSubject _changedObservable = new NeoSubject();
    /**
     * Bit flags combined with OR; see setSelectorOption.
     */
    private int _selectorOptions = 0;
    /**
     * Filters of both kinds end up here, with each CollectionFilter wrapped in a
     * CollectionFilterTreeSelectorFilter.
     */
    private ArrayList<SelectorFilter> _specificFilters;
    /**
     * Stays null unless a filterable constructor was used or the copy constructor copied it;
     * updateGroup relies on this null to skip the update.
     */
    private WeakReference<FilterableWithSelectorSupport<? extends SelectorInput, ?>> _filterable;


    /**
     * Constructor.
     *
     * @param filterable the object that controls this SelectorInput
     * @param objects the objects to be listed in the Tree Selector
     * @param sim the Simulation to use when requesting the Tree Selector
     * @param models the SelectorModels available to the Tree Selector
     * @param filters any SelectorFilters to apply
     */
    public SelectorInput(FilterableWithSelectorSupport<? extends SelectorInput, ?> filterable,
                                    Collection<? extends Object> objects, Simulation sim,
                                    Collection<SelectorModel> models, SelectorFilter... filters)
    {
        // this() must come first, so the filterable can only be recorded after the shared
        // constructor has filled the other fields.
        this(objects, sim, models, filters);
        _filterable = new WeakReference<FilterableWithSelectorSupport<? extends SelectorInput, ?>>(filterable);
    }
    
    /**
     * Constructor.
     *
     * @param filterable the object that controls this SelectorInput
     * @param objects the objects to be listed in the Tree Selector
     * @param sim the Simulation to use when requesting the Tree Selector
     * @param models the SelectorModels available to the Tree Selector
     * @param filters any CollectionFilters to apply
     */
    public SelectorInput(FilterableWithSelectorSupport<? extends SelectorInput, ?> filterable,
                                    Collection<? extends Object> objects, Simulation sim,
                                    Collection<SelectorModel> models, CollectionFilter<?>... filters)
    {
        // Passing models before sim selects the CollectionFilter overload; the two base
        // constructors differ only in that order and the vararg type, which keeps a call with no
        // filters unambiguous.
        this(objects, models, sim, filters);
        _filterable = new WeakReference<FilterableWithSelectorSupport<? extends SelectorInput, ?>>(filterable);
    }
    
    public SelectorInput(Collection<? extends Object> objects, Simulation sim,
                                    SelectorModel model, SelectorFilter... filters)
    {
        this(objects, sim, Collections.singleton(model), filters);
    }
    
    protected SelectorInput(Collection<? extends Object> objects, SelectorModel model,
                                    Simulation sim, CollectionFilter<?>... filters)
    {
        this(objects, Collections.singleton(model), sim, filters);
    }
    
    public SelectorInput(Collection<? extends Object> objects, Simulation sim,
                                    Collection<SelectorModel> models, SelectorFilter... filters)
    {
        _objects.addAll(objects);
        _models.addAll(models);
        _sim = new WeakReference<Simulation>(sim);

        // Copying into a new ArrayList is needed because Arrays.asList is fixed size, and
        // addFilter and removeFilter must be able to change the list.
        _specificFilters = new ArrayList<SelectorFilter>(Arrays.asList(filters));
    }

    public SelectorInput(Collection<? extends Object> objects, 
                                    Collection<SelectorModel> models, Simulation sim,
                                    CollectionFilter<?>... filters)
    {
        _objects.addAll(objects);
        _models.addAll(models);
        _sim = new WeakReference<Simulation>(sim);

        // each CollectionFilter is wrapped as a SelectorFilter
        _specificFilters = new ArrayList<SelectorFilter>();
        for(CollectionFilter<?> cf : filters)
          _specificFilters.add(new CollectionFilterTreeSelectorFilter(cf));
    }


    /**
     * Takes the new objects from objs but copies models, options and filters from tsi into lists
     * of its own; the filterable WeakReference object itself is shared, and a simulation already
     * collected from tsi is wrapped here as null.
     */
    public SelectorInput(SelectorInput tsi, Collection<? extends Object> objs){
        _objects.addAll(objs);
        _models.addAll(tsi.getModels());
        _sim = new WeakReference<Simulation>(tsi.getSimulation());
        _filterable = tsi._filterable;

        _selectorOptions = tsi._selectorOptions;
        _specificFilters = new ArrayList<SelectorFilter>(tsi._specificFilters);

    }

    /**
     * Example: with options 0, setSelectorOption(4, true) gives 4, then (1, true) gives 5, then
     * (4, false) clears that bit and leaves 1.
     */
    public void setSelectorOption(int option, boolean on)
    {
        if(on)
            _selectorOptions |= option;
        else
            _selectorOptions &= ~option;
    }

    public int getSelectorOptions()
    {
        return _selectorOptions;
    }

    public void addFilter(SelectorFilter af)
    {
        _specificFilters.add(af);
    }

    public void addFilter(CollectionFilter<?> cf)
    {
        CollectionFilterTreeSelectorFilter cftsf = new CollectionFilterTreeSelectorFilter(cf);
        addFilter(cftsf);
    }

    public void removeFilter(SelectorFilter sf)
    {
        // Removes only the first equal filter; a filter added twice stays once.
        _specificFilters.remove(sf);
    }

    public Collection<SelectorFilter> getSpecificFilters()
    {
        // Returns the live list, so changes made by the caller alter this input's filters and its
        // equals result.
        return _specificFilters;
    }
    
    public NeoSubject getChangedObservable()
    {
        return _changedObservable;
    }

    protected Collection<? extends Object> getObjects()
    {
        return _objects;
    }

    /**
     * objs must not be this input's own object list, because the clear runs first and would empty
     * it before the copy.
     */
    public void setObjects(Collection<? extends Object> objs)
    {
        _objects.clear();
        _objects.addAll(objs);
        this.getChangedObservable().notifyObservers();
    }

    public Collection getValidObjects()
    {
        return _objects;
    }

    /**
     * Filters getValidObjects by runtime type; for example, with objects [1, "a", 2] and
     * Integer.class the result is a new list [1, 2].
     */
    public <T> Collection<T> getValidObjects(Class<T> clazz)
    {
    	ArrayList<T> checked = new ArrayList<T>();
    	for(Object o : getValidObjects())
    		if(clazz.isInstance(o))
    			checked.add(clazz.cast(o));
    	
    	return checked;
    }
    
    public Simulation getSimulation()
    {
        return _sim.get();
    }

    public List<SelectorModel> getModels()
    {
        return _models;
    }

    public abstract SelectorInput createNewInput(Collection<? extends Object> objects);

    @Override
    public int hashCode()
    {
        int hash = 1;
        // Uses only the object list, which stays consistent with equals because equal inputs
        // always have equal object lists.
        hash = hash * 31 + _objects.hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(o == null) return false; 
        // The instanceof test lets inputs of different subclasses be equal when their objects and
        // filters match.
        if( !(o instanceof SelectorInput)) return false;

        return _objects.equals(((SelectorInput)o).getObjects()) &&
                        getSpecificFilters().equals(((SelectorInput) o).getSpecificFilters());
    }
    
    protected abstract void updateGroupImpl(FilterableWithSelectorSupport<? extends SelectorInput, ?> filterable, SelectorInput tsi);
    
    public void updateGroup(SelectorInput tsi) {
        
        if(this._filterable != null){
        // The weak referent may already be collected, in which case updateGroupImpl receives null
        // as the filterable.
        updateGroupImpl(_filterable.get(), tsi);
        }
        
    }
    
    @Override
    public String toString(){
      return getObjects().toString();
    }

}
