package star.coremodule.ui;

import java.util.Collection;
import java.util.Vector;

import javax.swing.event.ListSelectionListener;

import star.base.neo.NeoNamedVerticalList;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.PartsProviderUtilities;
import star.common.Simulation;
import star.common.SimulationObject;
import star.vis.EdtUtils;
import star.vis.PartFilter;

/**
 * Renders a list with a lookup over the part manager in the simulation
 */
public class SourceSelector extends NeoNamedVerticalList implements SimulationDependent {

	/**
	 * One SourceObserver instance is registered on both the part manager and the region manager,
	 * so a single deleteObserver per manager detaches it.
	 */
	private SourceObserver _sourceObserver = new SourceObserver();

	//the simulation we are currently observing
	private Simulation _simulation = null;
	private PartFilter _filter = new PartFilter<>();

	/**
	 * Create a SourceSelector.
	 *
	 * @param name List displayName
	 * @param mnemonic the mnemonic
	 */
	public SourceSelector(String name, int mnemonic) {
		super(name, mnemonic, true);
	}

	/**
	 * Create a SourceSelector.
	 *
	 * @param name List displayName
	 * @param mnemonic the mnemonic
	 * @param itemSelectedAction the action to perform when the item selection changes
	 */
	public SourceSelector(String name, int mnemonic, ListSelectionListener itemSelectedAction) {
		super(name, mnemonic, itemSelectedAction, true);
	}

	/**
	 * Allows setting a part filter. This part filter is used with an add-on mechanism to further restrict the
	 * parts that can be displayed. Certain modules may require particular types of parts, such as only 3Dcells or
	 * slices. In this case those modules create a PartFilter to filter parts by the desired types and set that
	 * filter here to restrict what parts will be available
	 * @param f - the instance of the subclass of the filter
	 */
	public void setFilter(PartFilter f) {
		_filter = f;
	}

	/**
	 * Gets current PartFilter
	 */
	public PartFilter getFilter() {
		return _filter;
	}

	/**
	 * Set the underlying simulation. The SourceSelector will add an observer
	 * to the part manager to respond to changes there.
	 *
	 * @param sim the simulation this module is using
	 */
	@Override
	public void update(Simulation sim) {
		// The observer must be detached from the previous simulation before _simulation is
		// replaced, because stopObservingManager only reaches the simulation held in _simulation.
		stopObservingManager();
		_simulation = sim;
		// A fresh observer is created on every update. The field keeps only the latest one, which
		// is the instance stopObservingManager will remove next time.
		_simulation.getPartManager().getChangedObservable().addObserver(_sourceObserver = new SourceObserver());
		_simulation.getRegionManager().getChangedObservable().addObserver(_sourceObserver);
		replaceSources();
	}

	/**
	 * Remove the observer from currently observed simulation's part manager.
	 */
	public void stopObservingManager() {
		// This code will be executed whenever a new simulation is loaded
		try {
			if (_simulation != null) {
				_simulation.getPartManager().getChangedObservable().deleteObserver(_sourceObserver);
				_simulation.getRegionManager().getChangedObservable().deleteObserver(_sourceObserver);
			}
		}
		catch (Exception exc) {
		}
	}

	/**
	 * Reset the list of parts based on the current parts in the simulation's
	 * part manager.
	 */
	public void replaceSources() {

		// The rebuild is deferred to the event thread and reads _simulation when it runs, not when
		// it is queued. A later update therefore changes which simulation is listed.
		EdtUtils.invokeLater(new Runnable() {
			@Override
			public void run() {
				Collection parts = _simulation.getPartManager().getObjects();
				Collection regions = PartsProviderUtilities.getRegionParts(_simulation);
				Collection boundaries = PartsProviderUtilities.getBoundaryParts(_simulation);
				Vector sources = new Vector();
				sources.addAll(parts);
				sources.addAll(regions);
				sources.addAll(boundaries);
				// The selection is captured before clear(), because clearing the list drops it.
				Collection previousSelection = getMultipleSelected();

				clear();
				_filter.setSources(sources);
				// It is never desireable to filter using the selected objects
				// So setting this to true ensures that selection is never used
				_filter.ignoreSelected(true);
				// ignoreSelected is true only around this call and is reset to false straight
				// after, so later users of the same filter see it off.
				Collection filteredSources = _filter.getFilteredObjects();

				_filter.ignoreSelected(false);
				replaceItemsWithoutSelection(filteredSources);

				// If there is a previous selection, then reapply that selection
				// but only if those elements are still in the list
				if ((previousSelection != null) && (getAllItems().containsAll(previousSelection))) {
					setSelected(previousSelection.toArray(new SimulationObject[] {}));
				}
			}
		});
	}

	/**
	 * Get the selected source.
	 * @return the selected source
	 */
	public SimulationObject getSelectedPart() {
		return (SimulationObject)(getSelected());
	}

	/**
	 * Get selected sources.
	 * @return the selected sources as an array
	 */
	public SimulationObject[] getSelectedSourcesAsArray() {
		Object[] objs = getSelectedValues();
		SimulationObject[] sources = new SimulationObject[objs.length];
		for(int i = 0; i < objs.length; i++){
			sources[i] = (SimulationObject) objs[i];
		}
		return sources;
	}


	/**
	 * Get selected sources.
	 * @return the selected sources
	 */
	public Vector getSelectedSources(){
		return getMultipleSelected();
	}

	/**
	 * The observer that stays up to date with the simulation's part manager.
	 */
	private class SourceObserver extends NeoObserver {
		/**
		 * Update the list of attached sources.
		 *
		 * @param o the part manager whose list of parts has changed
		 * @param arg the arguments passed in the change notification
		 */
		@Override
		public void update(NeoSubject o, Object arg) {
			if (_simulation != null) {
				// Each change notification calls the outer update, which swaps in a new observer
				// and rebuilds the list.
				SourceSelector.this.update(_simulation);
			}
		}
	}
}
