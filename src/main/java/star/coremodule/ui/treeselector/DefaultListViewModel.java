package star.coremodule.ui.treeselector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractListModel;
import javax.swing.SwingWorker;

import star.coremodule.ui.treeselector.filters.FilterPipeline;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

/**
 * Keeps two lists: every object collected from the tree in depth-first order, and the subset
 * currently shown, which stays in the same relative order. _unfilteredContentsIndices maps each
 * object to its position in the full list and drives where revealed rows are inserted.
 */
class DefaultListViewModel extends AbstractListModel implements SelectorListView.Model
{
    private SelectorModel.Provider _tsmp;
    
    // incoming filter events will update this list, which represents the content displayed to the user
    // each filtered addition/removal, besides updating this list, also fires off JList style notifications 
    private List<Object> _showingDelegate = Collections.synchronizedList(new ArrayList<Object>());
    
    // this represents the full, unfiltered list of components
    private List<Object> _unfilteredDelegate = Collections.synchronizedList(new ArrayList<Object>());
    /**
     * Equal objects share one key, so a duplicate keeps the index of its last occurrence.
     */
    private Map<Object, Integer> _unfilteredContentsIndices = Collections.synchronizedMap(new HashMap<Object, Integer>());
    
    /**
     * Once set, filter change and filter removal callbacks return without touching the lists.
     */
    private boolean _isFinished = false;
    
    public DefaultListViewModel()
    {
    }
    
    @Override
    public void finish()
    {
        _isFinished = true;
        
        _showingDelegate.clear();
        _unfilteredDelegate.clear();
        _unfilteredContentsIndices.clear();
        _pw = null;
        _insertionComparator = null;
    }
    
    @Override
    public SelectorModel.Provider getTreeSelectorModelProvider()
    {
        return _tsmp;
    }
    @Override
    public List<Object> getUnfilteredChildren()
    {
        // This is a read-only view over the live list, not a snapshot.
        return Collections.unmodifiableList(_unfilteredDelegate);
    }
    @Override
    public synchronized void setData(SelectorModel.Provider tsmp)
    {
        _tsmp = tsmp;
    }
    
    private synchronized void setUnfilteredData(List<Object> dat)
    {
        _unfilteredDelegate.clear();
        _unfilteredContentsIndices.clear();
        _unfilteredDelegate.addAll(dat);
        int i = 0;
        for(Object o : _unfilteredDelegate)
        {
            _unfilteredContentsIndices.put(o, i);
            ++i;
        }
        // objects no longer in the tree leave the shown list too
        for(int j = _showingDelegate.size() - 1; j >= 0; j--)
            if(!_unfilteredContentsIndices.containsKey(_showingDelegate.get(j)))
                hideRow(j);
    }
    
    protected Integer getShowingIndex(Object obj)
    {
        // Returns -1 when the object is not shown; this is a linear search.
        return _showingDelegate.indexOf(obj);
    }
    
    /**
     * Splits indices into runs of consecutive values, scanning from the end. Each range is {low,
     * high}, and for ascending input the ranges come out highest first, so removing them in order
     * keeps lower indices valid. For example, [1, 2, 3, 7, 8] gives [{7, 8}, {1, 3}]. Only
     * ascending runs merge: [3, 2] gives [{2, 2}, {3, 3}]. Empty input gives an empty list.
     */
    protected static List<Integer[]> calculateRangesFromIndexList(List<Integer> indices)
    {
        // retval -> for all the numbers in the list, break into continuous ranges
        if(indices.isEmpty())
            return Collections.emptyList();
        
        ArrayList<Integer[]> result = new ArrayList<Integer[]>();
        
        //	work in reverse!
        ListIterator<Integer> it = indices.listIterator(indices.size());
        int last = -1, cur;
        int mark = -1;
        
        while(it.hasPrevious())
        {
            cur = it.previous();
            
            //	this is the first number we've seen!
            if(last == -1 && mark == -1)
            {
                last = mark = cur;
            }
            else // we've seen a number
            {
                // is this the next lower number? if so extend the range
                if(cur == last - 1)
                {
                    last = cur;
                }
                else
                {
                    // pair
                    result.add(new Integer[]{last, mark});
                    
                    last = mark = cur;
                }
            }
        }
        
        result.add(new Integer[]{last, mark});
        
        return result;
    }
    
    private void hideRow(int index)
    {
        _showingDelegate.remove(index);
        fireIntervalRemoved(this, index, index);
    }
    
    private void hideRows(int fromIndex, int toIndex)
    {
        if(fromIndex > toIndex)
            throw new IllegalArgumentException("fromIndex must be <= toIndex");
        ArrayList<Object> toRemove = new ArrayList<Object>();
        for(int i = fromIndex; i <= toIndex; i++)
            toRemove.add(_showingDelegate.get(i));
        _showingDelegate.removeAll(toRemove);
        fireIntervalRemoved(this, fromIndex, toIndex);
    }
    
    
    /**
     * Orders by position in the unfiltered list; an object without an index sorts after any object
     * that has one.
     */
    private Comparator<Object> _insertionComparator = new Comparator<Object>()
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            Integer idx1 = _unfilteredContentsIndices.get(o1);
            Integer idx2 = _unfilteredContentsIndices.get(o2);
            
            if(idx1 == null && idx2 != null)
                return Integer.MAX_VALUE;
            else if(idx1 != null && idx2 == null)
                return -1*Integer.MAX_VALUE;
            
            return idx1-idx2;
        }
    };
    
    /**
     * A new filter can only hide rows, so only shown rows are tested. Indices are gathered in
     * ascending order, so the ranges come back highest first, and each removal leaves the lower
     * indices unchanged.
     */
    @Override
    public void notifyFilterAddition(FilterPipeline fp, Collection<SelectorFilter> filters)
    {
        // When adding a filter, we only check the components that are currently displayed 
        //	then remove any that do not pass the filter
        ArrayList<Integer> toRemove = new ArrayList<Integer>();
        
        for(int i = 0; i < getSize(); i++)
        {
            Object o = getElementAt(i);
            for(SelectorFilter sf : filters)
            {
                if(!sf.doFilter(o))
                {
                    toRemove.add(i);
                    break;
                }
            }
        }
        if(toRemove.isEmpty())
            return;
        
        // Determine continuous ranges to remove
        List<Integer[]> ranges = calculateRangesFromIndexList(toRemove);
        
        for(Integer[] range : ranges)
            if(range[0] == range[1])
                hideRow(range[0]);
            else
                hideRows(range[0], range[1]);
    }
    
    
    /**
     * Returns the index of the first shown object that comes later in unfiltered order, or the
     * list size when none does. This is a linear scan on every call.
     */
    private int findPositionInShowingListToInsertObject(Object obj)
    {
        for(int i = 0; i < _showingDelegate.size(); i++)
            if(_insertionComparator.compare(obj, _showingDelegate.get(i)) < 0)
                return i;
        return _showingDelegate.size();
    }
    
    /**
     * A removed filter can only reveal rows, so only hidden objects are tested, against all
     * filters of the pipeline. Hidden objects are walked in unfiltered order, so their indices
     * ascend. For example, with unfiltered [a, b, c, d, e] and showing [a, e], if b, c and d now
     * pass, indices [1, 2, 3] form range {1, 3}. b belongs before e at position 1, so rows 1 to 3
     * are inserted.
     */
    @Override
    public void notifyFilterRemoval(FilterPipeline pipeline, Collection<SelectorFilter> filters)
    {
        if(_isFinished)
            return;
        
        // When removing a filter, we have to check every hidden row
        List<Object> hidden = new ArrayList<Object>(_unfilteredDelegate);
        hidden.removeAll(_showingDelegate);
        
        List<Integer> toAddIdx = new ArrayList<Integer>();
        for(Object o : hidden)
        {
            if(pipeline.isObjectPasser(o, FilterPipeline.FilterSet.AllFilters))
                toAddIdx.add(_unfilteredContentsIndices.get(o));
        }
        
        if(toAddIdx.isEmpty())
            return;
        
        List<Integer[]> ranges = calculateRangesFromIndexList(toAddIdx);
        for(Integer[] range : ranges)
        {
            int rangeSz = range[1]-range[0]+1;
            //	respect the unfiltered order
            int pos = findPositionInShowingListToInsertObject(_unfilteredDelegate.get(range[0]));
            //	{4 3 2} -> 4 - 2 + 1
            
            if(rangeSz > 1)
            {
                List<Object> toAdd = new ArrayList<Object>();
                for(int i = range[0]; i <= range[1]; i++)
                    toAdd.add(_unfilteredDelegate.get(i));
                
                _showingDelegate.addAll(pos, toAdd);
                fireIntervalAdded(this, pos, pos + rangeSz - 1);
            }
            else if(rangeSz == 1)
            {
                _showingDelegate.add(pos, _unfilteredDelegate.get(range[0]));
                fireIntervalAdded(this, pos, pos);
            }
            else
                throw new IllegalStateException("Invalid range to add: " + range[0] + " - " + range[1]);
        }
    }
    
    /**
     * Hidden rows that now pass are inserted first, and the removal pass then scans the updated
     * list, so its indices already include the new rows. With null filters every shown row is
     * tested against the whole pipeline; otherwise each is tested only against the given filters.
     */
    @Override
    public synchronized void notifyFilterChange(FilterPipeline pipeline, Collection<SelectorFilter> filters)
    {
        if(_isFinished)
            return;
        
        // This could be a complete filter filterset change
        // OR it could be a removal of filters
        // OR it could be an addition of filters
        // We'll do one thing in common here: search for hidden objects to add in! (and order them!!)
        List<Object> showing = new ArrayList<Object>(_showingDelegate);
        List<Object> hidden = new ArrayList<Object>(_unfilteredDelegate);
        hidden.removeAll(showing);
        
        List<Integer> toAddIdx = new ArrayList<Integer>();
        for(Object o : hidden)
        {
            if(pipeline.isObjectPasser(o, FilterPipeline.FilterSet.AllFilters))
                toAddIdx.add(_unfilteredContentsIndices.get(o));
        }
        
        if(!toAddIdx.isEmpty())
        {
            List<Integer[]> ranges = calculateRangesFromIndexList(toAddIdx);
            for(Integer[] range : ranges)
            {
                int rangeSz = range[1]-range[0]+1;
                //	respect the unfiltered order
                int pos = findPositionInShowingListToInsertObject(_unfilteredDelegate.get(range[0]));
                //	{4 3 2} -> 4 - 2 + 1
                
                if(rangeSz > 1)
                {
                    List<Object> toAdd = new ArrayList<Object>();
                    for(int i = range[0]; i <= range[1]; i++)
                        toAdd.add(_unfilteredDelegate.get(i));
                    
                    _showingDelegate.addAll(pos, toAdd);
                    fireIntervalAdded(this, pos, pos + rangeSz - 1);
                }
                else if(rangeSz == 1)
                {
                    _showingDelegate.add(pos, _unfilteredDelegate.get(range[0]));
                    fireIntervalAdded(this, pos, pos);
                }
                else
                    throw new IllegalStateException("Invalid range to add: " + range[0] + " - " + range[1]);
            }
        }
        
        //	Now, everything that is displayed must be hidden if it fails the filter
        ArrayList<Integer> toRemove = new ArrayList<Integer>();
        if(filters != null)
        {
            for(int i = 0; i < getSize(); i++)
            {
                Object o = getElementAt(i);
                for(SelectorFilter sf : filters)
                {
                    if(!sf.doFilter(o))
                    {
                        toRemove.add(i);
                        break;
                    }
                }
            }
        }
        else
        {
            // We'll ask the pipeline if each object is a passer or not
            for(int i = 0; i < getSize(); i++)
            {
                Object o = getElementAt(i);
                if(!pipeline.isObjectPasser(o, FilterPipeline.FilterSet.AllFilters))
                    toRemove.add(i);
            }
        }
        
        if(!toRemove.isEmpty())
        {
            //	Determine continuous ranges to remove
            List<Integer[]> ranges = calculateRangesFromIndexList(toRemove);
            
            for(Integer[] range : ranges)
            {
                if(range[0] == range[1])
                    hideRow(range[0]);
                else
                    hideRows(range[0], range[1]);
            }
        }
    }
    
    @Override
    public int getSize()
    {
        return _showingDelegate.size();
    }
    
    @Override
    public Object getElementAt(int index)
    {
        return _showingDelegate.get(index);
    }
    
    private PopulationWorker _pw = null;
    
    @Override
    public synchronized void refreshObjects(FilterPipeline fp)
    {
        // Only a worker that is already running is cancelled, with interruption; a pending one is
        // simply replaced.
        if(_pw != null && _pw.getState().equals(SwingWorker.StateValue.STARTED))
            _pw.cancel(true);
        _pw = new PopulationWorker(fp);
        _pw.execute();
    }
    
    private class PopulationWorker extends javax.swing.SwingWorker<List<Object>, Object>
    {
        private FilterPipeline _fp;
        public PopulationWorker(FilterPipeline fp)
        {
            super();
            _fp = fp;
        }
        private FilterPipeline getFilterPipeline()
        {
            return _fp;
        }
        /**
         * Clears _pw if it still holds this worker. Under the model's lock, so a refresh that is
         * storing the next worker finishes first.
         */
        private void forgetIfCurrent()
        {
            synchronized(DefaultListViewModel.this)
            {
                if(_pw == this)
                    _pw = null;
            }
        }
        
        /**
         * Keeps an object when it passes the developer filters only; the rest of the pipeline is
         * applied afterwards in notifyFilterChange. Children are visited even when their parent
         * fails, and parents are added before their children, which fixes the unfiltered order.
         */
        protected List<Object> doInBackgroundRecursively(Object parent, List<Object> list)
        {
            if(getFilterPipeline().isObjectPasser(parent, FilterPipeline.FilterSet.DeveloperFilters))
                list.add(parent);
            try
            {
                for(Object child : getTreeSelectorModelProvider().getSelectorModelForObject(parent).getChildren(parent))
                {
                    if(isCancelled())
                        return list;
                    doInBackgroundRecursively(child, list);
                }
                return list;
            }
            catch(NullPointerException | IllegalStateException e)
            {
                // stop descending; keep what was collected so far
                return list;
            }
        }
        
        @Override
        protected void done()
        {
            // done runs on the event dispatch thread. A cancelled or interrupted worker leaves the
            // previous unfiltered data in place, but the filter pass at the end still runs.
            try
            {
                super.done();
                
                List<Object> dat = get();
                
                setUnfilteredData(dat);
            }
            catch(InterruptedException | NullPointerException | CancellationException e)
            {
                // no result; keep the previous data
            }
            catch(ExecutionException ex)
            {
                // A failure in doInBackground is rethrown on the event thread. The finally block
                // still clears _pw if it is this worker, but the filter pass below is skipped.
                throw new RuntimeException(ex);
            }
            finally
            {
                // a later refresh may already have started the next worker
                forgetIfCurrent();
            }
            
            // Null filters make notifyFilterChange test each shown row against the whole pipeline.
            notifyFilterChange(getFilterPipeline(), null);
        }
        
        @Override
        protected List<Object> doInBackground() throws Exception
        {
            List<Object> arr = new ArrayList<Object>();
            
            // add root, then all children
            SelectorModel.Provider provider = getTreeSelectorModelProvider();
            // With no provider the result is empty, which clears the unfiltered data once done
            // runs.
            if(provider == null)
                return arr;
            
            Collection<SelectorModel> models = provider.getAllTreeSelectorModels();
            // Holding the collection's lock while iterating stops other code that synchronizes on
            // it from changing it mid-walk.
            synchronized(models)
            {
                for(SelectorModel sm : models)
                {
                    if(isCancelled())
                    {
                        forgetIfCurrent();
                        break;
                    }
                    arr = doInBackgroundRecursively(sm.getRoot(), arr);
                }
                
                return arr;
            }
        }
    }
}
