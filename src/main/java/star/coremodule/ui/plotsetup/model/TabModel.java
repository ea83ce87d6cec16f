package star.coremodule.ui.plotsetup.model;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import star.coremodule.ui.plotsetup.FilterModelProvider;

/**
 * Used to configure the behavior and content of a PlotSetup Dialog.
 * 
 * <p>
 * A TabModel is an object that describes modifications needed in order to
 * change the behavior and view of the PlotSetup view.
 * </p>
 * 
 * <p>
 * Note: Although its called a Model, this object should not be confused in any
 * way with holding or tracking any state. TabModelProperties is the object
 * that retains the selected values at runtime.
 * </p>
 * 
 * 
 * @see star.coremodule.ui.plotsetup.model.TabModelProperties
 */
public class TabModel implements Iterable<PlotElementModel> {
	private PlotElementType initialExpanded;
	private PlotElementType tabTitleElement;

	private List<PlotElementModel> plotElementModels;

	public TabModel(PlotElementType initialExpanded, PlotElementType tabTitleElement,
			List<PlotElementModel> models) {
		this.initialExpanded = Objects.requireNonNull(initialExpanded, "initialExpanded must not be null");
		this.tabTitleElement = Objects.requireNonNull(tabTitleElement, "tabTitleElement must not be null");
		// Models are not null-checked and the list is kept as given.
		this.plotElementModels = models;
	}
	
	public TabModel(PlotElementType initialExpanded, PlotElementType tabTitleElement,
	    PlotElementModel ... models) {
	  // List.of makes an immutable copy and throws NullPointerException on any null model.
	  this(initialExpanded, tabTitleElement, List.of(models));
	}

	public PlotElementType getInitialExpanded() {
		return initialExpanded;
	}

	/**
	 * Only the initially expanded element can change. The tab title element is fixed at
	 * construction.
	 */
	public void setInitialExpanded(PlotElementType initialExpanded) {
		this.initialExpanded = Objects.requireNonNull(initialExpanded, "initialExpanded must not be null");
	}

	public PlotElementType getTabTitleElement() {
		return this.tabTitleElement;
	}


	public int getPlotElementModelCount() {
		return plotElementModels.size();
	}

	/**
	 * Empty when no model has this type and when the model has no provider.
	 */
	public Optional<FilterModelProvider> getFilterModelProvider(PlotElementType elementType) {
		Optional<PlotElementModel> elementModel = getPlotElementModel(elementType);
		if (elementModel.isPresent()) {
			return elementModel.get().getFilterModelProvider();
		}
		return Optional.empty();
	}

	public Optional<PlotSetupSelectionType> getSelectionType(PlotElementType elementType) {
		return getPlotElementModel(elementType).map(PlotElementModel::getSelectionType);
	}

	public Optional<PlotElementModel> getPlotElementModel(PlotElementType elementType) {
		// Uses ==, so the first model with this type wins if there are duplicates. Returns empty
		// if none match.
		return plotElementModels.stream().filter(m -> m.getPlotElementType() == elementType).findFirst();
	}

	public Iterator<PlotElementModel> iterator() {
		return (Collections.unmodifiableList(this.plotElementModels)).iterator();
	}

}
