/*
 * Keeps, for one tree selector node, a cache of its child nodes and two flags that drive
 * filtering: selectable (its object passes every filter) and visible (selectable, or some
 * descendant passes). Children are loaded on the calling thread or through a SwingWorker. Only
 * children that pass the developer filters, or have a descendant that does, are kept. Setting the
 * loaded flag to true fires PROP_LOADED, and a one-shot listener answers it by applying all
 * filters and adding the visible children to the node. When filters are added, removed or changed,
 * the notify methods recompute flags bottom-up over loaded children, then add or remove shown
 * children to match.
 */
package star.coremodule.ui.treeselector;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import star.coremodule.ui.treeselector.filters.FilterPipeline;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

class FilterableNodeSupport<T extends SelectorNode> extends AbstractNodeExtension<T> {

    public static final String PROP_LOADED = "PROP_LOADED";
    public static final String PROP_SELECTABLE = "PROP_SELECTABLE";
    public static final String PROP_VISIBLE = "PROP_VISIBLE";
    private PropertyChangeSupport _propSupport;
    /**
     * Becomes true only after the child cache has been filled, and false again after
     * recursivelyClear.
     */
    private boolean _loaded = false;
    //represents whether this node passes all filters of the pipeline (user filters in addition to developer filters)
    private Boolean _selectable = null;
    /**
     * True when the node is selectable or has a descendant that passes all filters. Both flags
     * start null, so a setter must run before isVisible or isSelectable, which unbox them.
     */
    private Boolean _visible = null;
    /**
     * Cache of every child that passed the developer filters or leads to one; the node's shown
     * children are a subset chosen by all filters. LoadChildrenWorker fills this same list.
     */
    private List<T> _unfilteredChildren = new ArrayList<T>();

    public FilterableNodeSupport(T node) {
        super(node);
        _propSupport = new PropertyChangeSupport(this);
    }

    public boolean isLoaded() {
        return _loaded;
    }

    /**
     * PropertyChangeSupport skips the event when old and new values are equal, so a repeated
     * setLoaded(true) does not rerun the load listeners.
     */
    private void setLoaded(boolean loaded) {
        boolean oldVal = _loaded;
        _loaded = loaded;
        _propSupport.firePropertyChange(PROP_LOADED, oldVal, _loaded);
    }

    public List<T> getUnfilteredChildren() {
        return _unfilteredChildren;
    }

    public boolean isVisible() {
        return _visible;
    }

    /**
     * Does nothing on an unloaded node. UnfilteredChildrenLoadedListener ignores the false
     * PROP_LOADED event this fires, and a later load starts from an empty cache.
     */
    public void recursivelyClear() {
        if (isLoaded()) {
            _unfilteredChildren.clear();
            getNode().removeNodes(getNode().getChildren());
            setLoaded(false);
        }
    }

    public void addPropertyChangeListener(String propName, PropertyChangeListener pcl) {
        _propSupport.addPropertyChangeListener(propName, pcl);
    }

    public void removePropertyChangeListener(String propName, PropertyChangeListener pcl) {
        _propSupport.removePropertyChangeListener(propName, pcl);
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        _propSupport.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        _propSupport.removePropertyChangeListener(pcl);
    }

    /**
     * The first call always fires, since the old value is null; later calls fire only on a real
     * change.
     */
    public void setVisible(boolean isVisible) {
        Boolean oldVal = _visible;
        _visible = isVisible;
        _propSupport.firePropertyChange(PROP_VISIBLE, oldVal, _visible);
    }

    public boolean isSelectable() {
        return _selectable;
    }

    public void setSelectable(boolean isSelectable) {
        Boolean oldVal = _selectable;
        _selectable = isSelectable;
        _propSupport.firePropertyChange(PROP_SELECTABLE, oldVal, _selectable);
    }

    /**
     * Gives a new, unloaded instance bound to the given node, with no cached children and unset
     * flags.
     */
    @Override
    protected FilterableNodeSupport<T> createNew(T node) {
        return new FilterableNodeSupport<T>(node);
    }

    /**
     * Starts loading the children on a worker thread and returns at once. The filtered children
     * appear on the node later, after done() marks the node loaded on the event thread.
     */
    protected SwingWorker<?, ?> loadInBackground(final FilterPipeline fp) {
        // The listener is registered before execute so the setLoaded(true) from done() cannot be
        // missed. It is added for PROP_LOADED only.
        addPropertyChangeListener(PROP_LOADED, new UnfilteredChildrenLoadedListener(true, fp));
        // The worker receives the cache list itself, so its additions land in _unfilteredChildren.
        LoadChildrenWorker<T> lcw = new LoadChildrenWorker<T>(fp, getNode(), _unfilteredChildren);
        lcw.execute();
        return lcw;
    }

    /**
     * Depth-first search for any descendant of obj that passes the given filter set; a null child
     * list counts as none. Example: if obj has child B that fails and B has child C that passes,
     * the call checks B, then C, and returns true.
     */
    private static boolean hasPassingChild(Object obj, FilterPipeline fp, SelectorModel.Provider sfp, FilterPipeline.FilterSet filterSet) {
        List<? extends Object> kids = sfp.getSelectorModelForObject(obj).getChildren(obj);
        if (kids != null) {
            for (Object o : kids) {
                if (fp.isObjectPasser(o, filterSet) || hasPassingChild(o, fp, sfp, filterSet)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same selection as LoadChildrenWorker, but on the calling thread. The listener is registered
     * first because setLoaded(true) at the end fires it synchronously. That runs
     * passFilteredChildrenToNode, so the children are added to the node before this method
     * returns.
     */
    protected void loadImmediately(final FilterPipeline fp) {
        List<? extends Object> childs = getNode().getViewModel().getTreeSelectorModelProvider().getSelectorModelForObject(getNode().getUserObject()).getChildren(getNode().getUserObject());
        List<T> nodes = new ArrayList<T>();
        addPropertyChangeListener(PROP_LOADED, new UnfilteredChildrenLoadedListener(false, fp));
        for (Object o : childs) {
            // Flags set here reflect the developer filters only; passFilteredChildrenToNode
            // overwrites them with the all-filters result.
            if (fp.isObjectPasser(o, FilterPipeline.FilterSet.DeveloperFilters)) {
                SelectorNode sn = getNode().createChildNode(o);
                FilterableNodeSupport<?> fns = sn.hasExtension(FilterableNodeSupport.class);
                fns.setSelectable(true);
                fns.setVisible(true);
                nodes.add((T) sn);
                _unfilteredChildren.add((T) sn);
            } else if (hasPassingChild(o, fp, getNode().getViewModel().getTreeSelectorModelProvider(), FilterPipeline.FilterSet.DeveloperFilters)) {
                SelectorNode sn = getNode().createChildNode(o);
                FilterableNodeSupport<?> fns = sn.hasExtension(FilterableNodeSupport.class);
                fns.setSelectable(false);
                fns.setVisible(true);
                nodes.add((T) sn);
                _unfilteredChildren.add((T) sn);
            }
        }
        setLoaded(true);
    }

    /**
     * Recomputes the flags of the cached children against all filters and adds the visible ones to
     * the node. A child that fails stays visible only if a descendant passes all filters.
     */
    private void passFilteredChildrenToNode(FilterPipeline fp) {
        List<T> filtered = new ArrayList<T>();
        for (T sn : _unfilteredChildren) {
            if (fp.isObjectPasser(sn.getUserObject(), FilterPipeline.FilterSet.AllFilters)) {
                sn.hasExtension(FilterableNodeSupport.class).setSelectable(true);
                sn.hasExtension(FilterableNodeSupport.class).setVisible(true);
                filtered.add(sn);
            } else {
                sn.hasExtension(FilterableNodeSupport.class).setSelectable(false);
                // Asks the model for the child's children rather than the cache, since the child's
                // own children may not be loaded yet.
                boolean visible = hasChildFilterPasser(sn.getUserObject(), getNode().getViewModel().getTreeSelectorModelProvider(), fp, FilterPipeline.FilterSet.AllFilters);
                sn.hasExtension(FilterableNodeSupport.class).setVisible(visible);
                if (visible) {
                    filtered.add(sn);
                }
            }
        }
        getNode().addNodes(filtered);
    }

    /**
     * Recomputes only this node's selectable flag. Constrain mode can only turn a selectable node
     * unselectable, testing just the given filters when supplied, otherwise the whole pipeline.
     * Relax mode can only turn an unselectable node selectable, testing all filters. Both does
     * whichever fits the current flag. Example: in constrain mode with filters {f}, a selectable
     * node whose object fails f becomes unselectable, while an unselectable node is left alone.
     */
    private void updateSelectableStatus(boolean checkForConstrain, boolean checkForRelax, FilterPipeline fp, Collection<SelectorFilter> filters) {
        if (checkForConstrain && !checkForRelax) {
            if (isSelectable()) {
                if (filters != null) {
                    for (SelectorFilter sf : filters) {
                        if (!sf.doFilter(getNode().getUserObject())) {
                            setSelectable(false);
                            break;
                        }
                    }
                } else {
                    setSelectable(fp.isObjectPasser(getNode().getUserObject(), FilterPipeline.FilterSet.AllFilters));
                }
            }
        } else if (checkForRelax && !checkForConstrain) {
            //case when we check only for relaxing selectability. (if not selectable, maybe now it becomes so)
            if (!isSelectable()) {
                boolean filterResult = fp.isObjectPasser(getNode().getUserObject(), FilterPipeline.FilterSet.AllFilters);
                if (filterResult) {
                    setSelectable(true);
                }
            }
        } else if (checkForConstrain && checkForRelax) {
            //case when we check for both constrain or relax selectability
            boolean wasSelectable = isSelectable();
            if (wasSelectable) {
                if (filters != null) {
                    for (SelectorFilter sf : filters) {
                        if (!sf.doFilter(getNode().getUserObject())) {
                            setSelectable(false);
                            break;
                        }
                    }
                } else {
                    setSelectable(fp.isObjectPasser(getNode().getUserObject(), FilterPipeline.FilterSet.AllFilters));
                }
            } else {
                boolean filterResult = fp.isObjectPasser(getNode().getUserObject(), FilterPipeline.FilterSet.AllFilters);
                if (filterResult) {
                    setSelectable(true);
                }
            }
        } else {
            throw new UnsupportedOperationException(getClass().getName() + ".updateSelectableStatus()\tcheckForConstrain and checkForRelax are both false!");
        }
    }

    /**
     * Depth-first like hasPassingChild, but it expects the model to return a non-null child list
     * for every object it visits.
     */
    private static boolean hasChildFilterPasser(Object o, SelectorModel.Provider smp, FilterPipeline fp, FilterPipeline.FilterSet fs) {
        List<? extends Object> children = smp.getSelectorModelForObject(o).getChildren(o);
        for (Object child : children) {
            if (fp.isObjectPasser(child, fs)) {
                return true;
            }
            if (hasChildFilterPasser(child, smp, fp, fs)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs after the children's flags are updated, so the loaded branch can trust their visible
     * flags. The checks go in order: selectable means visible; a node that allows no children is
     * hidden; a loaded node is visible if any cached child is; an unloaded node asks the model
     * whether any descendant passes all filters.
     */
    private void updateVisibleStatus(boolean checkForConstrain, boolean checkForRelax, FilterPipeline fp, Collection<SelectorFilter> filters) {
        updateSelectableStatus(checkForConstrain, checkForRelax, fp, filters);
        if (isSelectable()) {
            setVisible(true);
            return;
        }
        if (!getNode().getAllowsChildren()) {
            setVisible(false);
            return;
        }
        if (isLoaded()) {
            boolean childVisible = false;
            for (T childNode : _unfilteredChildren) {
                if (childNode.hasExtension(FilterableNodeSupport.class).isVisible()) {
                    childVisible = true;
                    break;
                }
            }
            setVisible(childVisible);
            return;
        }
        boolean hasSelectableChild = hasChildFilterPasser(getNode().getUserObject(), getNode().getViewModel().getTreeSelectorModelProvider(), fp, FilterPipeline.FilterSet.AllFilters);
        setVisible(hasSelectableChild);
    }

    //this method updates both selectable and visible status flags
    private void updateSelectableAndVisibleStatus(boolean checkForConstrain, boolean checkForRelax, FilterPipeline fp, Collection<SelectorFilter> filters) {
        if (isLoaded()) {
            //children are updated first, then this node
            for (T childNode : _unfilteredChildren) {
                childNode.hasExtension(FilterableNodeSupport.class).updateSelectableAndVisibleStatus(checkForConstrain, checkForRelax, fp, filters);
            }
        }
        updateVisibleStatus(checkForConstrain, checkForRelax, fp, filters);
    }

    /**
     * Brings the node's shown children in line with the cached flags, then recurses into shown
     * children that are loaded. Constrain removes shown children that are now invisible; relax
     * adds cached but unshown children that are now visible; both does both. Example: cache
     * {a,b,c}, shown {a,b}, b now invisible and c visible: constrain removes b, relax adds c, both
     * ends with {a,c}.
     */
    private void updateShowingChildren(boolean checkForConstrain, boolean checkForRelax) {
        ArrayList<SelectorNode> toRemove;
        ArrayList<SelectorNode> toAdd;
        if (checkForConstrain && !checkForRelax) {
            //we'll only remove invisible
            toRemove = new ArrayList<SelectorNode>();
            if (getNode().getChildren() != null) {
                for (SelectorNode sn : getNode().getChildren()) {
                    if (!sn.hasExtension(FilterableNodeSupport.class).isVisible()) {
                        toRemove.add(sn);
                    }
                }
            }
            if (!toRemove.isEmpty()) {
                getNode().removeNodes(toRemove);
            }
            if (getNode().getChildren() != null) {
                for (SelectorNode sn : getNode().getChildren()) {
                    FilterableNodeSupport<?> childfns = sn.hasExtension(FilterableNodeSupport.class);
                    if (childfns.isLoaded()) {
                        childfns.updateShowingChildren(checkForConstrain, checkForRelax);
                    }
                }
            }
        } else if (checkForRelax && !checkForConstrain) {
            //we'll only add newly visible
            toAdd = new ArrayList<SelectorNode>();
            // Hidden children are the cached ones not currently shown.
            ArrayList<SelectorNode> hidingChildren = new ArrayList<SelectorNode>(_unfilteredChildren);
            if (getNode().getChildren() != null) {
                hidingChildren.removeAll(getNode().getChildren());
            }
            if (!hidingChildren.isEmpty()) {
                for (SelectorNode sn : hidingChildren) {
                    if (sn.hasExtension(FilterableNodeSupport.class).isVisible()) {
                        toAdd.add(sn);
                    }
                }
            }
            if (!toAdd.isEmpty()) {
                getNode().addNodes(toAdd);
            }
            if (getNode().getChildren() != null) {
                for (SelectorNode sn : getNode().getChildren()) {
                    FilterableNodeSupport<?> childfns = sn.hasExtension(FilterableNodeSupport.class);
                    if (childfns.isLoaded()) {
                        childfns.updateShowingChildren(checkForConstrain, checkForRelax);
                    }
                }
            }
        } else if (checkForRelax && checkForConstrain) {
            //we'll remove invisible and add newly visible
            toRemove = new ArrayList<SelectorNode>();
            toAdd = new ArrayList<SelectorNode>();
            ArrayList<SelectorNode> hidingChildren = new ArrayList<SelectorNode>(_unfilteredChildren);
            if (getNode().getChildren() != null) {
                hidingChildren.removeAll(getNode().getChildren());
            }
            // toRemove is drawn from shown children and toAdd from hidden ones, so no node lands
            // in both.
            if (getNode().getChildren() != null) {
                for (SelectorNode sn : getNode().getChildren()) {
                    if (!sn.hasExtension(FilterableNodeSupport.class).isVisible()) {
                        toRemove.add(sn);
                    }
                }
            }
            for (SelectorNode sn : hidingChildren) {
                if (sn.hasExtension(FilterableNodeSupport.class).isVisible()) {
                    toAdd.add(sn);
                }
            }
            if (!toRemove.isEmpty()) {
                getNode().removeNodes(toRemove);
            }
            if (!toAdd.isEmpty()) {
                getNode().addNodes(toAdd);
            }
            // Recursion happens after this node's list is updated, so newly added loaded children
            // are refreshed too.
            if (getNode().getChildren() != null) {
                for (SelectorNode sn : getNode().getChildren()) {
                    FilterableNodeSupport<?> childfns = sn.hasExtension(FilterableNodeSupport.class);
                    if (childfns.isLoaded()) {
                        childfns.updateShowingChildren(checkForConstrain, checkForRelax);
                    }
                }
            }
        } else {
            throw new UnsupportedOperationException(getClass().getName() + ".updateShowingChildren()\tcheckForConstrain and checkForRelax are both false!");
        }
    }

    /**
     * Adding filters can only narrow the result, so only the constrain checks run, and the new
     * filters are passed so selectable nodes need to test only them.
     */
    void notifyFilterAddition(FilterPipeline pipeline, Collection<SelectorFilter> filters) {
        updateSelectableAndVisibleStatus(true, false, pipeline, filters);
        if (isLoaded()) {
            updateShowingChildren(true, false);
        }
    }

    /**
     * Removing filters can only widen the result, so only the relax checks run, each against the
     * whole pipeline.
     */
    void notifyFilterRemoval(FilterPipeline pipeline, Collection<SelectorFilter> filters) {
        updateSelectableAndVisibleStatus(false, true, pipeline, filters);
        if (isLoaded()) {
            updateShowingChildren(false, true);
        }
    }

    /**
     * A changed filter may narrow or widen the result, so both directions are checked.
     */
    void notifyFilterChange(FilterPipeline pipeline, Collection<SelectorFilter> filters) {
        updateSelectableAndVisibleStatus(true, true, pipeline, filters);
        if (isLoaded()) {
            updateShowingChildren(true, true);
        }
    }

    /**
     * One-shot listener that applies all filters once the cache is loaded; it removes itself after
     * its first true event.
     */
    private class UnfilteredChildrenLoadedListener implements PropertyChangeListener {

        private FilterPipeline _filterPipeline;
        private boolean _threaded;

        public UnfilteredChildrenLoadedListener(boolean threaded, FilterPipeline fp) {
            _threaded = threaded;
            _filterPipeline = fp;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // False events come from recursivelyClear and leave nothing to show.
            if (evt.getNewValue() == Boolean.FALSE) {
                return;
            }
            // In the threaded case this runs on the event thread inside LoadChildrenWorker.done().
            // Flags are set here, and the nodes are handed to a worker that publishes them back
            // for adding.
            if (_threaded) {
                List<T> filtered = new ArrayList<T>();
                for (T sn : _unfilteredChildren) {
                    if (_filterPipeline.isObjectPasser(sn.getUserObject(), FilterPipeline.FilterSet.AllFilters)) {
                        sn.hasExtension(FilterableNodeSupport.class).setSelectable(true);
                        sn.hasExtension(FilterableNodeSupport.class).setVisible(true);
                        filtered.add(sn);
                    } else {
                        sn.hasExtension(FilterableNodeSupport.class).setSelectable(false);
                        boolean visible = hasChildFilterPasser(sn.getUserObject(), getNode().getViewModel().getTreeSelectorModelProvider(), _filterPipeline, FilterPipeline.FilterSet.AllFilters);
                        sn.hasExtension(FilterableNodeSupport.class).setVisible(visible);
                        if (visible) {
                            filtered.add(sn);
                        }
                    }
                }
                PassFilteredChildrenToNodeWorker<T> fw = new PassFilteredChildrenToNodeWorker<T>(getNode(), filtered);
                fw.execute();
            } else {
                passFilteredChildrenToNode(_filterPipeline);
            }
            // Removal makes the listener run once per load; the next load registers a new one.
            removePropertyChangeListener(PROP_LOADED, this);
        }
    }

    /**
     * Builds child nodes on a background thread and fills the parent's cache on the event thread,
     * through process as nodes are published and through done for the full result.
     */
    private static class LoadChildrenWorker<S extends SelectorNode> extends SwingWorker<List<S>, S> {

        private FilterPipeline _filterPipeline;
        private List<S> _toPopulate;
        private S _parent;

        public LoadChildrenWorker(final FilterPipeline fp, S parentNode, List<S> list) {
            _filterPipeline = fp;
            _parent = parentNode;
            // The synchronized wrapper is a view of the caller's list, so additions go straight
            // into the cache.
            _toPopulate = Collections.synchronizedList(list);
        }

        @Override
        protected void process(List<S> chunks) {
            super.process(chunks);
            addMissing(chunks);
        }

        /**
         * Nodes arrive twice, once through publish and again in done, so the contains check keeps
         * each node only once.
         */
        private void addMissing(List<S> nodes) {
            for (S s : nodes) {
                if (!_toPopulate.contains(s)) {
                    _toPopulate.add(s);
                }
            }
        }

        @Override
        protected List<S> doInBackground() throws Exception {
            List<S> nodes = new ArrayList<S>();
            SelectorModel.Provider provider = _parent.getViewModel().getTreeSelectorModelProvider();
            // With no model provider the result is empty, and done still marks the node loaded.
            if (provider == null) {
                return nodes;
            }
            List<? extends Object> childs = provider.getSelectorModelForObject(_parent.getUserObject()).getChildren(_parent.getUserObject());
            for (Object o : childs) {
                if (_filterPipeline.isObjectPasser(o, FilterPipeline.FilterSet.DeveloperFilters)) {
                    // Child nodes are created on the background thread but added to the cache only
                    // on the event thread.
                    SelectorNode sn = _parent.createChildNode(o);
                    publish((S) sn);
                    nodes.add((S) sn);
                } else if (hasPassingChild(o, _filterPipeline, _parent.getViewModel().getTreeSelectorModelProvider(), FilterPipeline.FilterSet.DeveloperFilters)) {
                    SelectorNode sn = _parent.createChildNode(o);
                    publish((S) sn);
                    nodes.add((S) sn);
                }
            }
            return nodes;
        }

        /**
         * Runs on the event thread. get() rethrows any background failure wrapped in
         * RuntimeException, and in that case the node is not marked loaded. Setting loaded fires
         * UnfilteredChildrenLoadedListener.
         */
        @Override
        protected void done() {
            try {
                super.done();
                addMissing(get());
                _parent.hasExtension(FilterableNodeSupport.class).setLoaded(true);
            } catch (InterruptedException ex) {
                throw new RuntimeException(ex);
            } catch (ExecutionException ex) {
                throw new RuntimeException(ex);
            }

        }

    }

    /**
     * Adds an already filtered list of nodes to a parent through publish, so the additions happen
     * in batches on the event thread.
     */
    private static class PassFilteredChildrenToNodeWorker<S extends SelectorNode> extends SwingWorker<Void, SelectorNode> {

        private S _parentNode;
        private List<S> toPopulate;

        public PassFilteredChildrenToNodeWorker(S parentNode, List<S> list) {
            _parentNode = parentNode;
            // Copied so later changes to the caller's list do not change what is published.
            toPopulate = new ArrayList<S>(list);
        }

        @Override
        protected void process(List<SelectorNode> chunks) {
            _parentNode.addNodes(chunks);
        }

        @Override
        protected Void doInBackground() throws Exception {
            List<S> filtered = new ArrayList<S>();
            for (S o : toPopulate) {
                publish((SelectorNode) o);
                filtered.add(o);
            }
            return null;
        }

        /**
         * get() surfaces any exception from doInBackground as a RuntimeException.
         */
        @Override
        protected void done() {
            super.done();
            try {
                get();
            } catch (InterruptedException ex) {
                throw new RuntimeException(ex);
            } catch (ExecutionException ex) {
                throw new RuntimeException(ex);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }

}
