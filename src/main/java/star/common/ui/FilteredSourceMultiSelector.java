/*
 * Source multi selector that further narrows its list with the filters ticked in a check box
 * panel. The panel is shown only when the simulation has at least one client server object filter.
 * replaceSelectedItemsWith and replaceSources both pass the collection through each ticked filter
 * in turn, and without the panel they defer to the superclass. Changing the ticked filters
 * notifies FilterChangeObserver, which rebuilds the list through replaceSources.
 */
package star.common.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.base.neo.MultiSelectComponentBase;
import star.base.neo.NeoMultiSelectList;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSortedListModel;
import star.base.neo.NeoSubject;
import star.base.neo.OrderableNeoMultiSelectList;
import star.common.ClientServerObjectFilter;
import star.common.ClientServerObjectFilterManager;
import star.common.CollectionFilter;
import star.common.Simulation;
import star.common.SourceProvider;
import star.coremodule.ui.ObjectManagerCheckBoxPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Source multi selector that additionally applies the filters chosen in a filter check box panel.
 */
public class FilteredSourceMultiSelector extends SourceMultiSelector {

  /**
   * Null when the simulation has no filters; both list overrides check this first.
   */
  private ObjectManagerCheckBoxPanel _filterSelector;
  /**
   * Created with every instance but registered only when the panel exists.
   */
  private FilterChangeObserver _filterChangeObserver = new FilterChangeObserver();
  private Simulation _sim;

  @StarField("Filters")
  private static final String FILTERS = Localizer.getField("FILTERS");

  /**
   * The two factories differ only in the list component: an orderable list or a list with a sorted
   * model.
   */
  public static FilteredSourceMultiSelector createOrderableSourceMultiSelector(SourceProvider sourceProvider, CollectionFilter filter, boolean useCloseButton) {
    return new FilteredSourceMultiSelector(sourceProvider,filter,useCloseButton,new OrderableNeoMultiSelectList());
  }

  public static FilteredSourceMultiSelector createSourceMultiSelector(SourceProvider sourceProvider, CollectionFilter filter, boolean useCloseButton)
  {
    return new FilteredSourceMultiSelector(sourceProvider,filter,useCloseButton,new NeoMultiSelectList(new NeoSortedListModel()));
  }

  public FilteredSourceMultiSelector(SourceProvider p, CollectionFilter pf, boolean useCloseButton, MultiSelectComponentBase list) {
    super(p,pf,useCloseButton,list);

    _sim = p.getSimulation();
    ClientServerObjectFilterManager man = _sim.get(ClientServerObjectFilterManager.class);
    if(man.getChildrenCount() > 0) {
      _filterSelector = new ObjectManagerCheckBoxPanel<>(man, FILTERS, 1);
      _filterSelector.getSelectionChangedObservable().addObserver(_filterChangeObserver);
      // Inserted at index 0, so the panel comes first in this container.
      add(_filterSelector, 0);
    }
  }

  @Override
	public void replaceSelectedItemsWith(Collection sources) {
    if(_filterSelector == null) {
      super.replaceSelectedItemsWith(sources);
      return;
    }

		// Filters run in panel order, each on the previous output; for ticked F1 then F2 the
		// result is F2(F1(sources)).
		Vector filtered = new Vector(sources);

    Iterator it = _filterSelector.getSelectedObjects().iterator();
    while(it.hasNext()) {
      filtered = ((ClientServerObjectFilter)it.next()).getFilteredObjects(filtered);
    }

    super.replaceSelectedItemsWith(filtered);
  }

  @Override
  public void replaceSources() {
    if(_filterSelector == null) {
      super.replaceSources();
      return;
    }

		Collection sources = _sourceProvider.getAllSources();
		// Selected items still among the provider's sources are remembered so the selection
		// survives the rebuild; selected items no longer provided are dropped.
		Object [] objs = _multiSelectList.getSelectedValues();
		Vector keep = new Vector();
		for(int i = 0; i < objs.length; i++) {
			if(sources.contains(objs[i])) {
				keep.add(objs[i]);
			}
		}
		_multiSelectList.clearAll();
		// The base collection filter is rerun on the fresh sources before the panel filters narrow
		// the result.
		_filter.setSources(sources);

		// Add the new elements in the new collection that pass our filter
		Vector filtered = new Vector(_filter.getFilteredObjects());

    Vector<ClientServerObjectFilter> selectedFilters = _filterSelector.getSelectedObjects();
    Iterator it = selectedFilters.iterator();
    while(it.hasNext()) {
      filtered = ((ClientServerObjectFilter)it.next()).getFilteredObjects(filtered);
    }

		_multiSelectList.addAll(filtered);

		// Add back in the objects we are keeping that the filters did not already add
		Vector extra = new Vector(keep);
		// Kept items that the panel filters removed are added back, so a ticked filter never hides
		// a selected item; removeAll stops items that passed the filters from being listed twice.
		extra.removeAll(filtered);
		_multiSelectList.addAll(extra);

		// Reselect the list
		_multiSelectList.setSelected(keep);
  }

  /**
   * Refreshes the sources when the filter selection changes.
   */
  public class FilterChangeObserver extends NeoObserver {
    @Override
    public void update(NeoSubject subject, Object arg) {

      // Any selection change in the filter panel triggers a full rebuild.
      replaceSources();
    }
  }
}
