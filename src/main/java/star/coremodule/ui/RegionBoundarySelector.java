/*
 * Pairs a region list with a boundary list so the user can pick boundaries from the chosen
 * regions. Selecting regions first runs the caller's region listener, then refills the boundary
 * list with every boundary of every selected region. Item, selection and observer calls on this
 * panel are forwarded to the boundary list. update(Simulation) loads all of a simulation's regions
 * and, when a restricted set was given, narrows the list to that set and selects its first entry.
 * The region list is shown only when there is no restriction or the restriction holds more than
 * one region.
 */
package star.coremodule.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.base.neo.NeoException;
import star.base.neo.NeoNamedVerticalList;
import star.base.neo.NeoSelectorPanel;
import star.common.Boundary;
import star.common.Region;
import star.common.Simulation;
import star.common.ui.BoundaryNode;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.locale.annotation.StarList;

public class RegionBoundarySelector  
    extends NeoSelectorPanel
    implements SimulationDependent
{
    // member data
    private RegionSelector _regionSelector = null;
    /**
     * Holds the boundaries of the currently selected regions and is the target of most public
     * calls.
     */
    private NeoNamedVerticalList _boundarySelector = null;
    /**
     * Null means every region of the simulation is offered. Otherwise this is the restricted set,
     * which the collection constructor stores by reference.
     */
    private Collection<Region> _selectableRegions = null;

    // public interface
    //constructors-no.arg means all regions, collection arg allows restricted set
    public RegionBoundarySelector() {
        commonConstructor(new NoAction(), new NoAction());
    }

    public RegionBoundarySelector(Region region) {
        // With a single-region set, the layout in commonConstructor hides the region list, because
        // the set's size is 1.
        _selectableRegions = new Vector<Region>();
        _selectableRegions.add(region);
        commonConstructor(new NoAction(), new NoAction());
    }

    public RegionBoundarySelector(Collection<Region> regions) {
        // This must be assigned before commonConstructor runs, because that method reads it to
        // decide whether to show the region list.
        _selectableRegions = regions;
        commonConstructor(new NoAction(), new NoAction());
    }

    //double-arg defines an action listener for boundary and association with other obj.
    public RegionBoundarySelector(javax.swing.event.ListSelectionListener boundarySelectedAction) {
        // Only boundary selection reaches the caller. A region change just refreshes the
        // boundaries, through the empty NoAction.
        commonConstructor(boundarySelectedAction, new NoAction());
    }
            
    public RegionBoundarySelector(javax.swing.event.ListSelectionListener boundarySelectedAction, 
                                javax.swing.event.ListSelectionListener regionSelectedAction) {
        commonConstructor(boundarySelectedAction, regionSelectedAction);
    }

    public void setEnabled(boolean isEnabled) {
        _boundarySelector.setEnabled(isEnabled);
        _regionSelector.setEnabled(isEnabled);
    }

    public void clear() {
        _boundarySelector.clear();
    }        

    // internal utility functions
    private void commonConstructor(javax.swing.event.ListSelectionListener boundarySelectedAction,
                                 javax.swing.event.ListSelectionListener regionSelectedAction) {
        // Wraps the caller's region listener so the boundary list is rebuilt after that listener
        // runs.
        _regionSelector = new RegionSelector(new RegionSelectedAction(regionSelectedAction));
        // The true argument is the sort flag of VerticalBoundarySelector.
        _boundarySelector = new VerticalBoundarySelector(boundarySelectedAction, true);
        setLayout(new GridBagLayout());

        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        // The region list takes column 0 only when the set is unrestricted or holds more than one
        // region, and the boundary list then moves to column 1. For example, a one-region set
        // leaves only the boundary list, in column 0.
        if (_selectableRegions == null ||
            _selectableRegions.size() > 1)
        {
            add(_regionSelector, gbc);
            gbc.gridx++;
        }
        add(_boundarySelector, gbc);
    }
              
                    
  
    // region NeoSelectorPanel  interface
    public void update() 
    {
        // The no-argument update always throws, so callers must use update(Simulation).
        throw new NeoException("Never call");
    }

    public void update(Simulation newSimulation) 
    {
        // Empties the boundary list before reloading, so no boundaries from the previous
        // simulation remain.
        clear();
        _regionSelector.update(newSimulation);

        if (_selectableRegions != null) {

            // remove non selectable regions
            _regionSelector.replaceItemsWith(_selectableRegions);
            
            // select first region
            if (!_selectableRegions.isEmpty()) {
                Region firstRegion = _selectableRegions.iterator().next();
                _regionSelector.setSelected(firstRegion);
            }
        }
    }

    // endregion

    //event handling
    private class RegionSelectedAction 
        implements javax.swing.event.ListSelectionListener
    {
        private javax.swing.event.ListSelectionListener _chainedAction = null;
        
        public RegionSelectedAction(javax.swing.event.ListSelectionListener chainedAction) {
            _chainedAction = chainedAction;
        }

        public void valueChanged(javax.swing.event.ListSelectionEvent e) {
            // The chained action runs before the refresh. It defaults to NoAction, so no null
            // check is needed.
            _chainedAction.valueChanged(e);
            updateBoundaries();
        }
    }

    public void refresh() {
        updateBoundaries();
    }

    // private methods
    private void updateBoundaries() {
        // Collects the union of the boundaries of all selected regions. For example, two regions
        // with 3 and 2 boundaries give 5 items, and an empty selection gives an empty list.
        Collection regions = _regionSelector.getMultipleSelected();
        Vector boundaries = new Vector();
        Iterator it = regions.iterator();
        while (it.hasNext()) {
            Collection localBoundaries = ((Region) it.next()).getBoundaryManager().getBoundaries();
            boundaries.addAll(localBoundaries);
        }
        _boundarySelector.replaceItemsWith(boundaries);
    }

    // return selected values
    public Region getSelectedRegion() {
        return _regionSelector.getSelectedRegion();
    }

    public Boundary getSelectedBoundary() {
        return (Boundary) _boundarySelector.getSelected();
    }

    public BoundaryNode getSelectedBoundaryNode(SimulationProcessObject simDataObj) {
        return getNodeForBoundary( getSelectedBoundary(), simDataObj);
    }

    public BoundaryNode getNodeForBoundary(Boundary b, SimulationProcessObject simDataObj) {
        // A null boundary, such as when nothing is selected, returns null without a node lookup.
        if (b == null) {
            return null;
        } else {
            // Finds the tree node for the boundary under the simulation process node and casts it
            // to BoundaryNode.
            return (BoundaryNode) StarBeanNode.getNode(simDataObj.getSimulationProcessNode(),b);
        }
    }

    // selector panel 
    public void setSelected(Object aBoundary) {
        // The cast throws for anything that is not a Boundary. The owning region is selected
        // before the boundary itself.
        Boundary theBoundary = (Boundary) aBoundary;
        _regionSelector.setSelected(theBoundary.getRegion());
        _boundarySelector.setSelected(aBoundary);
    }

    public void setSingleSelection(boolean singleSelection) {
        _boundarySelector.setSingleSelection(singleSelection);
    }

    public Object getSelected() {
        return _boundarySelector.getSelected();
    }

    public Vector getMultipleSelected() {
        return _boundarySelector.getMultipleSelected();
    }

    public Vector getAllItems() {
        return _boundarySelector.getAllItems();
    }

    public void removeItems(java.util.Collection oldItems) {
        _boundarySelector.removeItems(oldItems);
    }

    public void addItems(java.util.Collection newItems) {
        // Keeps only boundaries that belong to at least one selected region and drops the rest
        // without notice. For example, with region A selected, adding boundaries of A and B adds
        // only A's. The break stops the search at the first match, so each boundary is added at
        // most once.
        Vector selectedBoundaries = new Vector(newItems.size());
        Vector regions = _regionSelector.getMultipleSelected();
        Iterator itBoundary = newItems.iterator();
        while (itBoundary.hasNext()) {
            Boundary aBoundary = (Boundary)itBoundary.next();
            Iterator itRegion = regions.iterator();
            while (itRegion.hasNext()) {
                Region aRegion = (Region) itRegion.next();
                if (aRegion.getBoundaryManager().has(aBoundary)) {
                    selectedBoundaries.add(aBoundary);
                    break;
                }
            }
        }
        _boundarySelector.addItems(selectedBoundaries);
    }

    public void addItem(Object newItem) {
        // Wraps the single item so it goes through the same region filter as addItems.
        Vector boundaries = new Vector();
        boundaries.add(newItem);
        addItems(boundaries);
    }

    public void removeItem(Object oldItem) {
        _boundarySelector.removeItem(oldItem);
    }

    public void addObserver(javax.swing.event.ListDataListener anObserver) {
        _boundarySelector.addObserver(anObserver);
    }

    public void removeObserver(javax.swing.event.ListDataListener anObserver) {
        _boundarySelector.removeObserver(anObserver);
    }

    public void addObserver(java.awt.event.MouseAdapter anObserver) {
        _boundarySelector.addObserver(anObserver);
    }

    public void removeObserver(java.awt.event.MouseAdapter anObserver) {
        _boundarySelector.removeObserver(anObserver);
    }

    @StarList(name = "Boundaries", mnemonic = 'B')
    private class VerticalBoundarySelector 
      extends LocalizedVerticalList
    {
      VerticalBoundarySelector(javax.swing.event.ListSelectionListener itemSelectedAction, 
                               boolean sort)
      {
        super(itemSelectedAction, sort);
      }
    }

    private class NoAction 
      implements javax.swing.event.ListSelectionListener
    {
      /**
       * The empty default listener lets every chained call run unconditionally.
       */
      public void valueChanged(javax.swing.event.ListSelectionEvent e) {        
      }
    }
}
