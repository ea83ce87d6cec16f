/*
 * Finds the model that handles an object by asking each model in list order and caching the first
 * match. Parent, display-name and name-filter queries are then delegated to that model.
 * Descendants are gathered recursively, depth first. Structure-change events from every model are
 * forwarded to one Observable that clients observe. finish detaches and finishes the models, after
 * which any model lookup throws.
 */
package star.coremodule.ui.treeselector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@Deprecated
public class SelectorModelManager implements SelectorModel.Provider, SelectorUtils.SearchableNamesProvider
{
    /**
     * The explicit indices reverse the argument order: the object is passed first but printed
     * last, after its class name.
     */
    private static final String NO_MODEL_FOUND_FMT = "No TreeSelectorModel found for object (%2$s):\t%1$s";

    private ArrayList<SelectorModel> _models;

    /**
     * A null result from has is treated as a cache miss, so a miss and an absent entry are handled
     * the same way.
     */
    private ObjectCache<Object, SelectorModel> _objectToModelCache;

    private ModelStructureChangeObserver _modelObserver = new ModelStructureChangeObserver();

    private boolean _isFinished = false;

    public SelectorModelManager(Collection<? extends SelectorModel> models)
    {
        for(SelectorModel tsm : models)
        {
            tsm.addSelectorModelListener(_modelObserver);
        }
        _models = new ArrayList<SelectorModel>(models);
        _objectToModelCache = new ObjectCache<Object, SelectorModel>();
    }

    @Override
    public Collection<SelectorModel> getAllTreeSelectorModels()
    {
        return _models;
    }

    @Override
    public Object getParent(Object o)
    {
        return getSelectorModelForObject(o).getParent(o);
    }

    @Override
    public String getDisplayName(Object o)
    {
        return getSelectorModelForObject(o).getDisplayName(o);
    }

    public void addModelChangeObserver(Observer obs)
    {
        _modelChangedObservable.addObserver(obs);
    }

    public void removeModelChangeObserver(Observer obs)
    {
        _modelChangedObservable.deleteObserver(obs);
    }

    /**
     * Throws IllegalArgumentException from the lookup when no model handles o.
     */
    protected List<? extends Object> getObjectChildren(Object o) throws IllegalArgumentException
    {
        SelectorModel m = getSelectorModelForObject(o);
        return getObjectChildren(o, m);
    }

    protected List<? extends Object> getObjectChildren(Object o, SelectorModel tsm) throws IllegalArgumentException
    {
        List<? extends Object> kids = tsm.getChildren(o);
        // A model returning null children is turned into an empty list so the recursive walk can
        // iterate without a check.
        if (kids == null)
            kids = new ArrayList<Object>();

        return kids;
    }

    /**
     * Builds a pre-order list in which each child is followed by its whole subtree; e.g. o with
     * children A (child a1) and B gives [A, a1, B]. Below an ordinary object the same model is
     * reused for every descendant, but below a Provider each child's model is looked up again.
     */
    private ArrayList<Object> getObjectAncestorsImpl(Object o, SelectorModel m)
    {
        ArrayList<Object> v = new ArrayList<Object>();

        List<? extends Object> kids = getObjectChildren(o, m);
        if(o instanceof SelectorModel.Provider)
            m = null; // if the model of this is some other treeselectormodel provider, or a subtree thereof, just get it out of there

        for(Object kid : kids)
        {
            v.add(kid);
            SelectorModel kidModel = m != null ? m : getSelectorModelForObject(kid);
            List<? extends Object> grandkids = getObjectAncestorsImpl(kid, kidModel);
            v.addAll(grandkids);
        }
        return v;
    }

    @Override
    public List<? extends Object> getObjectAncestors(Object o)
    {
        // For another manager, the children of o under each of its models are walked in turn and
        // the results joined in model order.
        if(SelectorModelManager.class.isInstance(o))
        {
            SelectorModelManager smm = (SelectorModelManager)o;
            List<Object> list = new ArrayList<Object>();
            for(SelectorModel sm : smm.getAllTreeSelectorModels())
                list.addAll(getObjectAncestorsImpl(o, sm));
            return list;
        }
        else
        {
            SelectorModel m = getSelectorModelForObject(o);
            return getObjectAncestorsImpl(o, m);
        }
    }

    /**
     * Given an object, return its SelectorModel; null for null or String objects.
     * Results are cached per object.
     *
     * @param o the object to look up
     * @return the model handling the object
     */
    @Override
    public SelectorModel getSelectorModelForObject(Object o) throws IllegalArgumentException {
        if(_isFinished) throw new IllegalStateException("getSelectorModelForObject called after finish");
        
        // These return before the finished check is bypassed, so callers must handle a null model
        // for null or String input.
        if(o == null || o instanceof String)
            return null;
        
        SelectorModel found = _objectToModelCache.has(o);
        if(found == null) {
            // The first handling model in list order wins, so model order matters when several
            // models accept the same object.
            for(SelectorModel m : getAllTreeSelectorModels())
                if(m.handlesObject(o)) {
                    found = m;
                    break;
                }

            if(found == null) throw new IllegalArgumentException(String.format(NO_MODEL_FOUND_FMT, o, o.getClass().getName()));
            
            _objectToModelCache.add(o, found);
            return found;
        }
        
        return found;
    }

    public boolean doesObjectAllowChildren(Object o)
    {
        // Providers always allow children and skip the lookup, which a Provider might not pass.
        if(o instanceof SelectorModel.Provider)
            return true;

        return getSelectorModelForObject(o).getAllowsChildren(o);
    }

    public boolean doesObjectHaveChildren(Object o)
    {
        if ( doesObjectAllowChildren(o) == false )
            return false;

        return getSelectorModelForObject(o).getChildCount(o) > 0;
    }

    public Observable getModelChangedObservable()
    {
        return _modelChangedObservable;
    }

    /**
     * java.util.Observable only notifies when its changed flag is set, so this override sets the
     * flag on every call and each event reaches the observers.
     */
    private Observable _modelChangedObservable = new Observable() {
                    @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    };

    @Override
    public String[] getStringsForNameFilter(Object o)
    {
        return getSelectorModelForObject(o).getStringsForNameFilter(o);
    }

    public void finish()
    {
        // Set first so that any lookup made while the models are being finished already fails
        // fast.
        _isFinished = true;
        _objectToModelCache.finish();
        synchronized(_models) {
            for(SelectorModel sm : _models) {
                // The listener is removed before each model's finish so no event is forwarded from
                // a model being torn down.
                sm.removeSelectorModelListener(_modelObserver);
                sm.finish();
            }
            _models.clear();
        }
    }


    private class ModelStructureChangeObserver implements SelectorModelChangeListener
    {
        @Override
        public void structureChanged(SelectorModel source, Object parent)
        {
            // Observers receive a two-element list of [source model, parent object] as the update
            // argument.
            _modelChangedObservable.notifyObservers(Arrays.asList(source, parent));
        }
    }
}
