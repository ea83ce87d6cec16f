/*
 * Keeps a flat, filterable table of the objects found by walking every tree selector model's
 * hierarchy, and serves them to Swing as rows. refreshObjects starts a background worker that
 * collects, in depth-first order, each object passing the developer filters. When the worker
 * finishes, setUnfilteredData records the full list with each object's position, and
 * notifyFilterChange copies the objects passing all filters into the showing list. Later filter
 * notifications insert or hide rows in runs, keep the showing list in the full list's relative
 * order, and fire matching table events. Column 0 holds the row object itself, and each further
 * column is read from the column list at one less than its index.
 */
package star.coremodule.ui.treeselector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import star.coremodule.ui.treeselector.filters.FilterPipeline;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

/* pkg */ class DefaultTableViewModel extends AbstractTableModel implements SelectorListView.Model, SelectorTableView.Model {
      
    /**
     * Source of selector models for the population worker; set by setData and cleared by finish.
     */
    private SelectorModel.Provider _smp;
    
    /**
     * Visible rows, kept in the same relative order as _unfilteredDelegate; table row indices
     * index into this list.
     */
    private List<Object> _showingDelegate = Collections.synchronizedList( new ArrayList<Object>() );
    /**
     * Every object collected by the last population, in traversal order, whether or not it
     * currently passes the user filters.
     */
    private List<Object> _unfilteredDelegate = Collections.synchronizedList ( new ArrayList<Object>() );
    private List<SelectorTableView.Column<?>> _columns = Collections.synchronizedList(new ArrayList<SelectorTableView.Column<?>>() );
    /**
     * Maps each collected object to its position in _unfilteredDelegate; used both to order
     * insertions and to group hidden objects into contiguous runs.
     */
    private Map<Object, Integer> _unfilteredContentsIndices = Collections.synchronizedMap(new HashMap<Object,Integer>() );
    
    private String _hierarchicalColName = " ";
    
    /**
     * Orders objects by their position in the full list, so insertions keep the showing list in
     * collection order; an object missing from the index map makes the unboxing throw
     * NullPointerException.
     */
    private Comparator<Object> _insertionComparator = new Comparator<Object>() {
        @Override
        public int compare(Object o1, Object o2) {
            return _unfilteredContentsIndices.get(o1) - _unfilteredContentsIndices.get(o2);
        }
    };
     
    public DefaultTableViewModel() {
    }
    
    @Override public SelectorModel.Provider getTreeSelectorModelProvider() {
        return _smp;
    }
    
    @Override public void setData( SelectorModel.Provider tsmp ) {
        _smp = tsmp;
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
    	// Column 0 shows the row object itself and is never editable; other columns are editable
    	// only when they implement EditableColumn and accept this row's object.
    	if (columnIndex == 0) return false; //hierarchical column
        SelectorTableView.Column<?> rawCol = getColumnForIndex(columnIndex);
        if (SelectorTableView.EditableColumn.class.isInstance(rawCol)) {
            return ((SelectorTableView.EditableColumn)rawCol).isEditable(_showingDelegate.get(rowIndex));
        } else
            return false;
    }

    /**
     * Gets a filter change notification.  Requires the passing Pipeline so it compares all objects against it.
     * 
     * Intended to be called when a filter change occurs.  Will remove/return objects.
     */
    @Override
    public void notifyFilterChange( FilterPipeline pipeline, Collection<SelectorFilter> filters ) {
        
        
        List<Object> showing; List<Object> hidden;
        // Locks the full list, then the showing list, so the whole compare-and-update runs as one
        // step against other code synchronizing on these lists.
        synchronized (_unfilteredDelegate) {
            synchronized (_showingDelegate) {
                
                showing = new ArrayList<Object>(_showingDelegate);
                hidden = new ArrayList<Object>(_unfilteredDelegate);
                // Hidden objects are those collected but not showing; the copy keeps the full
                // list's order, so their indices come out ascending, which
                // calculateRangesFromIndexList needs to find runs.
                hidden.removeAll(showing);

                List<Integer> toAddIdx = new ArrayList<Integer>();
                for (Object o : hidden) {
                    if (pipeline.isObjectPasser(o, FilterPipeline.FilterSet.AllFilters)) {
                        Integer index = _unfilteredContentsIndices.get(o);
                        if (index == null) throw new IllegalStateException("Object " + o.toString() + " has a null index");
                        toAddIdx.add( index  );
                    }
                }

                if (!toAddIdx.isEmpty()) {
                    //list has values

                    List<Integer[]> ranges = calculateRangesFromIndexList(toAddIdx);

                    for (Integer[] range : ranges) {
                        final int rangeSz = range[1] - range[0];
                        final int pos = findPositionInShowingListToInsertObject(_unfilteredDelegate.get(range[0]));

                        if (rangeSz > 0) {
                            List<Object> toAdd = new ArrayList<Object>();
                            for (int i=range[0]; i<=range[1]; i++) toAdd.add(_unfilteredDelegate.get(i));
                            _showingDelegate.addAll(pos, toAdd);
                            // The event range is inclusive, so a run {2,4} has rangeSz 2 and
                            // announces rows pos to pos+2.
                            fireTableRowsInserted(pos, pos+rangeSz);
                        } else if (rangeSz == 0) {
                            _showingDelegate.add(pos, _unfilteredDelegate.get(range[0]));
                            fireTableRowsInserted(pos, pos);
                        } else {
                            //for whatever reason this list is screwed.  Throw up
                            throw new IllegalStateException("Invalid range to add: " + range[0] + " - " + range[1]);
                        }
                    }
                }


                ArrayList<Integer> toRemove = new ArrayList<Integer>();

                // With explicit filters only those are checked; with null, as from the population
                // worker, every showing row is tested against the whole pipeline. Rows just
                // inserted are re-tested too and pass.
                if (filters != null) {
                    for (int i=0; i<this.getRowCount(); i++) {
                        Object o = this.getValueAt(i, 0);
                        //for each filter passed, check if removed; leaves out ones that are still visible.
                        for (SelectorFilter sf : filters) { 
                            if (!sf.doFilter(o) ) {     //should eliminate
                                // One failing filter is enough; the break keeps a row from being
                                // listed twice.
                                toRemove.add(i);
                                break;
                            }
                        }
                    }
                } else {
                    for (int i=0; i<this.getRowCount(); i++) {
                        Object o = this.getValueAt(i, 0);
                        if (!pipeline.isObjectPasser(o, FilterPipeline.FilterSet.AllFilters)) {
                            toRemove.add(i);
                        }
                    }
                }

                if (!toRemove.isEmpty()) {
                    // Row ranges come back from the highest rows down, so hiding a later block
                    // never shifts the rows of a block still to be hidden.
                    List<Integer[]> ranges = calculateRangesFromIndexList(toRemove);

                    for (Integer[] range : ranges) {
                        if (range[0] == range[1]) {
                            hideRow(range[0]);
                        } else {
                            hideRows(range[0], range[1]);
                        }
                    }
                }
            }
        }
    }
    
    private int findPositionInShowingListToInsertObject(Object obj) {
        
        synchronized(_showingDelegate) {
            // Linear scan returning the index of the first showing object that came later in the
            // full list, or the size to append; e.g. with showing originals 1,5,9 an object at 6
            // goes to index 2.
            for (int i=0; i<_showingDelegate.size(); i++) {
                try {
                    if (_insertionComparator.compare(obj, _showingDelegate.get(i) ) < 0) { return i; } // insert before the first element with a higher original index
                } catch (NullPointerException npe) {
                    throw npe;
                }
            }
            return _showingDelegate.size();
        }
    }
    
    /**
     * Intended to removal filters (checking objects that should be showing)
     */
    @Override
    public void notifyFilterRemoval(FilterPipeline pipeline, Collection<SelectorFilter> filters) {
        
        //see what's hidden
        List<Object> hidden = new ArrayList<Object>(_unfilteredDelegate);
        // Only shows objects; nothing is hidden here, so rows failing the pipeline stay visible
        // until another notification.
        hidden.removeAll(_showingDelegate);
        
        //winnow list by what will actually be shown
        List<Integer> toAddIdx = new ArrayList<Integer>();
        for (Object o : hidden) {
            // Objects must pass every filter in the pipeline, not just lack the removed ones, to
            // become visible again.
            if (pipeline.isObjectPasser(o, FilterPipeline.FilterSet.AllFilters)) {
                toAddIdx.add( _unfilteredContentsIndices.get(o) );   
            }
        }

        //actually show.
        if (toAddIdx.isEmpty()) return;
            
          // Same run-by-run insertion as in notifyFilterChange, highest indices first.
          List<Integer[]> ranges = calculateRangesFromIndexList(toAddIdx);
          
            for (Integer[] range : ranges) {
                final int rangeSz = range[1] - range[0];
                final int pos = findPositionInShowingListToInsertObject(_unfilteredDelegate.get(range[0]));
                
                if (rangeSz > 0) {
                    List<Object> toAdd = new ArrayList<Object>();
                    for (int i=range[0]; i<=range[1]; i++) toAdd.add(_unfilteredDelegate.get(i));
                    _showingDelegate.addAll(pos, toAdd);
                    fireTableRowsInserted(pos, pos+rangeSz);
                
                } else if (rangeSz == 0) {
                    _showingDelegate.add(pos, _unfilteredDelegate.get(range[0]));
                    fireTableRowsInserted(pos, pos);
                } else {
                    //for whatever reason this list is screwed.  Throw up
                    throw new IllegalStateException("Invalid range to add: " + range[0] + " - " + range[1]);
                }
            }
    }
    
    @Override
    public void notifyFilterAddition( FilterPipeline pipeline, Collection<SelectorFilter> filters ) {
        
        ArrayList<Integer> toRemove = new ArrayList<Integer>();
        
        // Only hides rows; each showing object is tested against the given filters rather than the
        // whole pipeline, and filters is iterated directly, so it must not be null.
        for (int i=0; i<this.getRowCount(); i++) {
            Object o = this.getValueAt(i, 0);
            //for each filter passed, check if removed; leaves out ones that are still visible.
            for (SelectorFilter sf : filters) { 
                if (!sf.doFilter(o) ) {     //should eliminate
                    toRemove.add(i);
                    break;
                }
            }
        }
        
        if (toRemove.isEmpty()) return;
        
        List<Integer[]> ranges = calculateRangesFromIndexList(toRemove);
        
        for (Integer[] range: ranges) {
            if (range[0] == range[1]) {
                hideRow(range[0]);
            } else {
                hideRows(range[0], range[1]);
            }
        }
    }
    
    private void hideRow(int idx) {
        hideRows(idx,idx);
    }
    
    private void hideRows( int begin, int end ) {
        // Objects are gathered before removal so the indices stay valid while reading; one
        // deletion event then covers begin..end inclusive.
        if (begin > end) throw new IllegalArgumentException("fromIndex must be <= toIndex");
        
        ArrayList<Object> toRemove = new ArrayList<Object>();
        
        for (int i=begin; i<=end; i++) {
            toRemove.add(_showingDelegate.get(i));
        }
        _showingDelegate.removeAll(toRemove);

        //events
        fireTableRowsDeleted(begin, end);
    }
    
    public void hideAll() {
        // Returning early avoids firing a data-changed event for an already empty table.
        if (_showingDelegate.isEmpty()) return;
        
        this.getRowCount();
        _showingDelegate.clear();
        this.fireTableDataChanged();
    }
    
    protected void setUnfilteredData(List<Object> dat) {    
        // Replaces the full list and rebuilds the index map; if an object occurs twice, the map
        // keeps its later position.
        _unfilteredDelegate.clear();
        _unfilteredContentsIndices.clear();
        _unfilteredDelegate.addAll(dat);
        int i =0;
        
        // Iterating a synchronized list requires the caller to hold its lock.
        synchronized(_unfilteredDelegate) {
            for( Object o : _unfilteredDelegate) {
                _unfilteredContentsIndices.put(o, i);
                i++;
            }
        }
        
        
    }
    
    /**
     * Returns a list of (start, end) indice pairs expressing ranges that can be recombined to be filtered later.
     * The pairs are produced walking the index list from its end.
     */
    protected static List<Integer[]> calculateRangesFromIndexList( List<Integer> indices ) {
        ArrayList<Integer[]> result = new ArrayList<Integer[]>();
        
        // Walks from the end, with last as the low bound of the current run and mark as its high
        // bound; an entry one below last extends the run, any other closes it and starts a new
        // one.
        ListIterator<Integer> it = indices.listIterator(indices.size());
        int last = -1;
        int mark = -1; 
        
        while(it.hasPrevious()) {
            int cur = it.previous();
            
            //begin case
            if (last == -1  && mark == -1) {
                // The first value read opens a run of one; -1 works as the start marker because
                // indices are never negative.
                last = cur;
                mark = cur;
                continue;
            }
            
            //middle case
            if (cur != last - 1) {
                result.add(new Integer[]{last, mark});
                
                //reset gap search
                mark = cur;
                
            }
            last = cur;
        }
        
        //end case; merge the last remaining value
        result.add( new Integer[]{last, mark} );
        
        return result;
    }
    
    @Override
    public void addColumns( List<SelectorTableView.Column<?>> cols ) {
        _columns.addAll(cols);
        
        // A structure change makes listening tables rebuild their columns from getColumnCount and
        // getColumnName.
        fireTableStructureChanged();
    }
    
    protected SelectorTableView.Column<?> getColumnForIndex( int idx ) {
        // Table column 1 maps to list entry 0, since column 0 is the hierarchical column.
        return _columns.get(idx-1);
    }

    @Override public int getRowCount() {
        return _showingDelegate.size();
    }

    @Override public int getColumnCount() {
        return _columns.size() + 1;
    }

    @Override public Object getValueAt( int rowIndex, int columnIndex ) {
        if (columnIndex == 0) {
            return _showingDelegate.get(rowIndex);
        } else {
            // Non-hierarchical cells hold whatever the column reports for the row object through
            // hasValueForObject.
            return _columns.get(columnIndex-1).hasValueForObject(_showingDelegate.get(rowIndex));
        }
    }

    @Override
    public String getColumnName( int column ) {
        if (column == 0) return _hierarchicalColName;
        return this.getColumnForIndex(column).getLabel();
    }

    @Override
    public void setHierarchicalColumnName( String name ) {
        _hierarchicalColName = name;
    }
    
    @Override
    public List<Object> getUnfilteredChildren() {
        // Read-only view backed by the full list, so it reflects later repopulation.
        return Collections.unmodifiableList(_unfilteredDelegate);
    }

    @Override public void refreshObjects( FilterPipeline fp ) {
        // Empties the table at once; both lists stay empty until the worker's done step refills
        // them.
        hideAll();

        _unfilteredDelegate.clear();
        _unfilteredContentsIndices.clear();
        
        PopulationWorker pw = new PopulationWorker(fp);
        // Collection runs on a worker thread; done runs afterwards on the event dispatch thread.
        pw.execute();
        
    }
    
     private class PopulationWorker extends SwingWorker<List<Object>, Object> {

            private FilterPipeline _fp;
        
            public PopulationWorker( FilterPipeline fp) {
                _fp = fp;
            }
            
            /**
             * Published objects are not turned into rows here; rows appear only once done runs.
             */
            @Override protected void process( List<Object> chunks ) {
                super.process(chunks);
            }
            
            protected List<Object> doInBackgroundRecursively( Object parent, List<Object> list ) {
                 
                 // Children are walked whether or not the parent passes, so a filtered-out node
                 // can still contribute descendants; only developer filters apply here, and user
                 // filters come later in notifyFilterChange.
                 if (_fp.isObjectPasser(parent, FilterPipeline.FilterSet.DeveloperFilters)) {
                    list.add(parent);
                    publish(parent);
                }
                
                // Each object's children come from the model the provider gives for that object,
                // so one walk can cross models.
                for (Object child : getTreeSelectorModelProvider().getSelectorModelForObject(parent).getChildren(parent)) {
                    doInBackgroundRecursively(child, list);
                }
            
                return list;
            }
            
            @Override protected void done() {
                try {
                    super.done();

                    // get rethrows a failure from doInBackground as ExecutionException, which is
                    // wrapped here in RuntimeException.
                    List<Object> dat = get();
                    // The null filters passed next make notifyFilterChange show all passing
                    // objects, then test every row against the full pipeline.
                    DefaultTableViewModel.this.setUnfilteredData(dat);
                    
                    //filter
                    DefaultTableViewModel.this.notifyFilterChange(_fp, null);

                    
                } catch (InterruptedException ex) {
                    throw new RuntimeException(ex);
                } catch (ExecutionException ex) {
                    throw new RuntimeException(ex);
                }
            }
            
        @Override protected List<Object> doInBackground() throws Exception {
           
            
            // One list is shared across all models, so objects appear model by model, each in
            // depth-first pre-order.
            List<Object> arr = new ArrayList<Object>();
            
            for (SelectorModel sm : getTreeSelectorModelProvider().getAllTreeSelectorModels()) {
                //populate
                arr = doInBackgroundRecursively(sm.getRoot(), arr);
                
            }
            return arr;
        }
    } 
        
    @Override public void finish() {
        // Drops all data, columns and the provider without firing any table events.
        _unfilteredDelegate.clear();
        _unfilteredContentsIndices.clear();
        _showingDelegate.clear();
        _columns.clear();
        _smp = null;
    }
     
}
