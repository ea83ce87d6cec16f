package star.coremodule.ui.treeselector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;

import star.base.neo.ClientServerObject;

/**
 * Provides the contents of the selector tree and descriptive information 
 * for all objects contained in the tree.
 */

@Deprecated
public interface SelectorModel extends SelectorUtils.DisplayNameProvider, SelectorUtils.ParentProvider, SelectorUtils.SearchableNamesProvider
{
    /**
     * Resolves which SelectorModel is responsible for a given object.
     */
    public interface Provider extends SelectorUtils.ParentProvider, SelectorUtils.DisplayNameProvider
    {
        public SelectorModel getSelectorModelForObject(Object o);

        public Collection<SelectorModel> getAllTreeSelectorModels();

        public List<? extends Object> getObjectAncestors(Object o);
    }

    /**
     * Maps every object to the single model given, without calling handlesObject.
     */
    static public class SingletonProvider implements Provider
    {
        private SelectorModel _tsm;

        public SingletonProvider(SelectorModel tsm)
        {
            _tsm = tsm;
        }

        @Override
        public SelectorModel getSelectorModelForObject(Object o)
        {
            return _tsm;
        }

        @Override
        public Collection<SelectorModel> getAllTreeSelectorModels()
        {
            // A new wrapper around an immutable singleton is built on each call.
            return Collections.synchronizedCollection(Collections.singleton(_tsm));
        }

        @Override
        public List<? extends Object> getObjectAncestors(Object o)
        {
            SelectorModel m = getSelectorModelForObject(o);
            return getObjectAncestorsImpl(o, m);
        }

        /**
         * Despite the name, this collects descendants depth-first with each parent before its own
         * children. For example, root {A {A1}, B} gives [A, A1, B]. Children inherit the parent's
         * model unless the parent is a Provider, in which case the model is looked up again for
         * each child.
         */
        private ArrayList<Object> getObjectAncestorsImpl(Object o, SelectorModel m)
        {
            ArrayList<Object> v = new ArrayList<Object>();

            // getChildren must return a list here; unlike SelectorModelManager, null is not
            // replaced.
            List<? extends Object> kids = m.getChildren(o);
            if(o instanceof Provider)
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
        public Object getParent(Object o)
        {
            return getSelectorModelForObject(o).getParent(o);
        }

        @Override
        public String getDisplayName(Object o)
        {
            return getSelectorModelForObject(o).getDisplayName(o);
        }
    }

    /**
     * Uses the first model, in iteration order of the collection, whose handlesObject accepts the
     * object.
     */
    static public class CollectionProvider implements Provider
    {
        private Collection<? extends SelectorModel> _c;

        public CollectionProvider(Collection<? extends SelectorModel> c)
        {
            _c = c;
        }

        @Override
        public SelectorModel getSelectorModelForObject(Object o)
        {
            for(SelectorModel tsm : _c)
            {
                if(tsm.handlesObject(o))
                    return tsm;
            }
            // Objects that no model handles are rejected rather than mapped to null.
            throw new IllegalArgumentException("Couldn't find a model for object \""+o.toString()+"\"");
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

        @Override
        public Collection<SelectorModel> getAllTreeSelectorModels()
        {
            // A snapshot copy, so later changes to the backing collection do not show in it.
            return Collections.synchronizedCollection(new ArrayList<SelectorModel>(_c));
        }

        private ArrayList<Object> getObjectAncestorsImpl(Object o, SelectorModel m)
        {
            ArrayList<Object> v = new ArrayList<Object>();

            List<? extends Object> kids = m.getChildren(o);
            if(o instanceof Provider)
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
            // Disconnected client-server objects yield an empty list without asking any model.
            if(o instanceof ClientServerObject && !((ClientServerObject)o).isConnected())
                return Collections.emptyList();
            SelectorModel m = getSelectorModelForObject(o);
            return getObjectAncestorsImpl(o, m);
        }
    }

    /**
     * some models may add listeners to other models -- they MUST remove them here
     * CAUTION: if you add a reference to another TreeSelectorModel make sure to release 
     * it in finish().  Otherwise the memory consumed by the SelectorModel will not be released.
     */
    public void finish();

    /**
     * @param o Object to get children for
     * 
     * @return The List of children for this Object.  Return empty list if this function 
     * is not applicable.
     */
    public List<? extends Object> getChildren(Object o);
    /**
     * Comparator used to order the children of o.
     */
    public Comparator<Object> getChildComparator(Object o);
    
    /**
     * @param o Object to get parent for
     * 
     * @return The Parent Object for this Object.
     */
    @Override
    public Object getParent(Object o);

    /**
     * 
     * @param o Object to be checked
     * @return Does the current model manage this object?  Is it a part of this
     * model of the tree?  Can the model handle the object?
     */
    public boolean handlesObject(Object o);

    /**
     * @param o Object to get name for
     * @return The name of the Object (used in Text Filter)
     */
    public String getName(Object o);

    /**
     * @param o Object to get Icon for
     * 
     * @return The Icon for the Tree Selector
     */
    public Icon getIcon(Object o);

    /**
     * @param o Object to get Display Name for
     * @return The Display Name of the object
     */
    @Override
    public String getDisplayName(Object o);

    /**
     * @param o Object to get Name from
     * @return An array of all the Filterable names (specific to the Text Filter)
     */
    @Override
    public String[] getStringsForNameFilter(Object o);

    /**
     * @param o Object to check
     * @return Does this node allow children?
     */
    public boolean getAllowsChildren(Object o);

    /**
     * Listeners are told when a subtree's structure changes; they must be removed again in finish.
     */
    public void addSelectorModelListener(SelectorModelChangeListener listener);
    public void removeSelectorModelListener(SelectorModelChangeListener listener);
    
    /**
     * 
     * @return Can the Tree Selector Models display the root?
     *
     */
    public boolean isShowsRoot();
    /**
     * Controls whether the root returned by getRoot is displayed.
     */
    public void setShowsRoot(boolean shows);
    
    public Object getRoot();
    
    /**
     * @param o Object to get Child Count for
     * 
     * @return Number of Children of this Object
     */
    public int getChildCount(Object o);
    
    /**
     * Returns true if user-provided filters behave sanely when applied to the tree contents as a whole. 
     * A good example is the name filter, which only looks at _object names, and needs to be sync'd with the
     * DisplayNameProvider.  An example of a filter which does not apply sanely is a filter based on simulation 
     * time (applying a filter for time 410 seconds might match the name of a Report, but not its contents).
     * @return if the user-specific filters correctly apply to the Object
     */
    public boolean userFiltersApplyToContents();
}
