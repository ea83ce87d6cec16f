package star.coremodule.ui.plotsetup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.JPanel;

import star.base.neo.ClientServerObject;
import star.base.neo.CsoKeyProvider;
import star.base.neo.NeoProperty;
import star.common.FilterModel;
import star.common.RootObject;
import star.coremodule.objectselector.FilterModelSupport;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorItemCollection;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.objectselector.ui.BasicObjectSelectorUI;
import star.coremodule.ui.plotsetup.model.PlotElementModel;
import star.coremodule.ui.plotsetup.model.PlotElementType;
import star.coremodule.ui.plotsetup.model.PlotSetupSelectionType;
import star.coremodule.ui.plotsetup.model.TabModel;
import star.coremodule.ui.plotsetup.model.TabModelProperties;

/**
 * A JPanel that serves as the selection UI for a single type of plot element.
 * It wraps an ObjectSelector built from the element's filter model and context map.
 */
public class SelectionPanel extends JPanel   
{
	
	/** The RootObject owning the model represented by this panel */
	private RootObject root;
	
	/** The plot element type that this panel represents */
	private PlotElementType elementType;
	
	/** The TabModelProperties */
	private TabModelProperties tabModelProps;
	
	/** The plot element model of this panel */
	private PlotElementModel plotElementModel;
	
	/** objectselector */
	private ObjectSelector selector;
	
	/** The BorderLayout */
	private BorderLayout layout;
		
	/**
	 * Constructor
	 */
	public SelectionPanel(RootObject root, PlotElementType elementType, TabModel tabModel, TabModelProperties tabModelProps)
	{
		// The tab model must hold a model for elementType. Otherwise the assert fails, or, with
		// assertions disabled, em.get() throws NoSuchElementException.
		this.root = Objects.requireNonNull(root, "root must not be null");
		this.elementType = Objects.requireNonNull(elementType, "elementType must not be null");
		this.tabModelProps = Objects.requireNonNull(tabModelProps, "tabModelProps must not be null");
		
		Optional<PlotElementModel> em = tabModel.getPlotElementModel(elementType);
		assert(em.isPresent());
		plotElementModel = em.get();
		
		List<ClientServerObject> selected = tabModelProps.getSelectedList(elementType);
		
		// The initial selection comes from tabModelProps, so a rebuilt panel shows what was last
		// stored for this element type.
		createContent(selected);		
	}
	
	
	/** 
	 * Return the plotelementtype associated with this panel.
	 * This is the element we fetch/set in the ModelProperties.
	 */
	public PlotElementType getPlotElementType()
	{
		return elementType;
	}
	
	/**
	 * @return the PlotElementModel
	 */
	public PlotElementModel getPlotElementModel()
	{
		return plotElementModel;
	}
	
	/**
	 * @return true if the selection for this panel is complete.
	 * @return always true if the selection type is not required.
	 */
	public boolean isComplete()
	{
		if(plotElementModel.getSelectionType().isRequired())
		{
			// A required panel with no object selector always counts as incomplete, because
			// getSelectedFromPanel then returns an empty list.
			return !getSelectedFromPanel().isEmpty();
		}
		
		return true;
	}

	/**
	 * @return The provider for the filter model, context map and storage key of this selection panel.
	 */
	protected Optional<FilterModelProvider> getFilterModelProvider()
	{
		return getPlotElementModel().getFilterModelProvider();
	}
	
	
	/**
	 * Create the UI.
	 */
	private void createContent(List<ClientServerObject> selected)
	{
		layout = new BorderLayout();
		setLayout(layout);
		
		Optional<ObjectSelector> os = createObjectSelector(getPlotElementModel().getSelectionType(), selected);
		if(os.isPresent())
		{
			selector = os.get();
			// With no filter model or context map, the panel stays empty and selector stays null;
			// callers check for null before using it.
			add(selector, BorderLayout.CENTER);
		}
	}

	/**
	 * @return The filter model for this panel without any available or selections passed in.
	 */
	private Optional<FilterModel> getFilterModel()
	{
		final Optional<FilterModelProvider> fmp = getFilterModelProvider();
		if(fmp.isEmpty())
		{
			return Optional.empty();
		}
		return fmp.get().getFilterModel(root, tabModelProps);
	}

	/**
	 * @return The context map for this panel as expected for object selector.
	 */
	private Optional<NeoProperty> getContextMap()
	{
		// The context map is computed again on every call, so it follows the current
		// tabModelProps.
		return getFilterModelProvider().map(fmp -> fmp.getContextMap(root, tabModelProps));
	}

	/**
	 * Return a key from the ModelProperties that is used to uniquely represent the state of the elements whose changes affect this panel.
	 * This is used as the key to store/restore the selection in {@code tabModelProps}.
	 */
	private Optional<? extends Object> getStorageKey(TabModelProperties props)
	{
		// The key is taken from the given props rather than the field, so storeSelection can
		// compute the key for the previous state.
		return getFilterModelProvider().map(fmp -> fmp.getStorageKey(root, props));
	}
	
	/**
	 * Provides an optional model descriptor. Only constructed if a context map and a filter model are present.
	 * @param modelSelectionType The selection type to use
	 * @return The model descriptor to use for this panel
	 */
	protected Optional<ModelDescriptor> getModelDescriptor(PlotSetupSelectionType modelSelectionType)
	{
		// No initial selection is passed here; the descriptor is only used to list the available
		// objects.
		final ModelDescriptor.SelectionType selectionType = convertSelectionType(modelSelectionType);

		final Optional<FilterModel> filterModel = getFilterModel();
		final Optional<NeoProperty> contextMap = getContextMap();
		
		if (filterModel.isPresent() && contextMap.isPresent())
		{
			SelectorDescriptor desc = new SelectorDescriptor.Builder(root, filterModel.get())
					.selectionType(selectionType)
					.contextMap(contextMap.get()).build();
			
			return Optional.of(desc);
		}
		
		return Optional.empty();
	}
	
	/**
	 * Create the objectselector
	 * 
	 * @param initialSelection objects that should be selected once the object selector is built
	 * @return the object selector that accounts for the SelectorDescriptor/Filtermodel if one can be constructed.
	 */
	protected Optional<ObjectSelector> createObjectSelector(PlotSetupSelectionType modelSelectionType, List<ClientServerObject> initialSelection)
	{
		// Both the filter model and the context map are needed; if either is missing, no selector
		// is built.
		final Optional<FilterModel> filterModel = getFilterModel();
		final Optional<NeoProperty> contextMap = getContextMap();
		if (filterModel.isEmpty() || contextMap.isEmpty())
		{
			return Optional.empty();
		}
		
		final ModelDescriptor.SelectionType selectionType = convertSelectionType(modelSelectionType);
		
		final SelectorDescriptor desc;
		if (selectionType == ModelDescriptor.SelectionType.Multiple)
		{
			desc = new SelectorDescriptor.Builder(root, filterModel.get())
					.selected(initialSelection)
					.selectionType(selectionType)
					.contextMap(contextMap.get()).build();
		}
		else
		{
			// A single-selection descriptor takes only the first entry; a null or empty list gives
			// no initial selection.
			desc = new SelectorDescriptor.Builder(root, filterModel.get())
					.selected(initialSelection != null && initialSelection.iterator().hasNext() ? (CsoKeyProvider) initialSelection.iterator().next() : null)
					.selectionType(selectionType)
					.contextMap(contextMap.get()).build();
		}

		ObjectSelector os = new ObjectSelector(desc);	
		
		os.addSelectionListener(e -> 
		{
			// The copy is taken before setSelected so that listeners get the state from before
			// this change.
			TabModelProperties prevTabModelProps = tabModelProps.copy();
			tabModelProps.setSelected(elementType, getSelectedFromPanel());
			tabModelProps.firePropertiesChanged(elementType, prevTabModelProps);
		});

		// make the views wider and taller
	    os.setPreferredSize(new Dimension(360, 636));
	    BasicObjectSelectorUI selectorUI = (BasicObjectSelectorUI) os.getUI();
	    selectorUI.setExpandTreeOnFirstLoad(true);
	    
	    return Optional.of(os);
	}
	
	/**
	 * Computes the intersection of the panel's current selection and the current available objects
	 * for the plot element type whose selection this panel represents, matched by presentation name.
	 * @return the objects from the previous selection that are valid in the context of the current available.
	 */
	private List<ClientServerObject> getSelectionOverlap(RootObject root)
	{
		final Optional<FilterModel> filterModel = getFilterModel();
		final Optional<NeoProperty> contextMap = getContextMap();

		// No FilterModel means nothing available. Nothing available means no overlap.
		if (filterModel.isEmpty() || contextMap.isEmpty())
		{
			return new ArrayList<>();
		}
		
		// No selection is passed, so the available set is not narrowed by the current selection.
		final SelectorDescriptor desc = new SelectorDescriptor.Builder(root, filterModel.get())
			.contextMap(contextMap.get())
			.build();
		
		SelectorItemCollection newAvailable = FilterModelSupport.getAvailableForModel(desc);
		
		// Create the available objects and keep only those that are ClientServerObjects, keyed by presentation name.
		Map<String, ClientServerObject> csoMap = SelectorUtils.createObjects(root, newAvailable.getAvailable()).stream()
				.filter(ClientServerObject.class::isInstance)
				.map(ClientServerObject.class::cast)
				.collect(Collectors.toMap(cso -> cso.getPresentationName(), Function.identity(), (first, second) -> first));

		// Now get the PresentationNames and lookup the CSO.
		return getSelectedFromPanel().stream()
										.map(cso -> cso.getPresentationName())
										.filter(name -> csoMap.containsKey(name))
										.map(name -> csoMap.get(name))
										.collect(Collectors.toList());
	}
	
	/**
	 * Saves the element's properties under the key derived from prevProps, so they can be restored
	 * when that key comes back. Nothing is saved if either value is missing.
	 */
	protected void storeSelection(TabModelProperties prevProps)
	{
		Optional<NeoProperty> props = prevProps.get(elementType);
		Optional<? extends Object> prevKey = getStorageKey(prevProps);
		
		if(props.isPresent() && prevKey.isPresent())
		{
			tabModelProps.storeSelectionProperties(elementType, prevKey.get(), props.get());
		}
	}
	
	/**
	 * Order of preference: the stored selection for the current key, then the overlap with the
	 * current selection, then, for required-enforced types only, the first available object.
	 */
	protected List<ClientServerObject> getNewSelection()
	{
		// first see if there is a stored selection for the current storage key.
		List<ClientServerObject> newSelection = new ArrayList<>();
		boolean foundStoredSelection = false;
		Optional<? extends Object> newKey = getStorageKey(tabModelProps);
		if(newKey.isPresent() && tabModelProps.hasStoredSelection(elementType, newKey.get()))
		{
			newSelection = tabModelProps.retrieveSelectedList(elementType, newKey.get()).stream()
				.collect(Collectors.toList());
			foundStoredSelection = true;
		}

		// If we have not found a selection for this value, we use the intersection of the current present selection and what WILL be available
		if(!foundStoredSelection)
		{
			newSelection = getSelectionOverlap(root);
		}
		
		// No selection and enforced means we get the first entry in the list of available objects.
		if(newSelection.isEmpty() && plotElementModel.getSelectionType().isRequiredEnforced())
		{
			Optional<ModelDescriptor> desc = getModelDescriptor(getPlotElementModel().getSelectionType());
			if(desc.isPresent())
			{
				SelectorItemCollection items = FilterModelSupport.getAvailableForModel(desc.get());
				if(items.getAvailable().size() > 0)
				{
					ClientServerObject cso = SelectorUtils.createObject(root, (CsoKeyProvider) items.getAvailable().get(0));
					newSelection = List.of(cso);
				}
			}
		}
		return newSelection;
	}
	
	/** 
	 * Convert the given PlotSetupSelectionType to a ModelDescriptor.SelectionType
	 */
	ModelDescriptor.SelectionType convertSelectionType(PlotSetupSelectionType selectionType)
	{
		// Every type not listed maps to SingleRequired.
		switch(selectionType)
		{
			case MULTIPLE: 
			case MULTIPLE_REQUIRED : 
			case MULTIPLE_REQUIRED_ENFORCED :
				return ModelDescriptor.SelectionType.Multiple;
			case SINGLE:
				return ModelDescriptor.SelectionType.Single;
			default:
				return ModelDescriptor.SelectionType.SingleRequired;
		}
	}
	
	/**
	 * @return The List<ClientServerObject> list from the selector.
	 */
	public List<ClientServerObject> getSelectedFromPanel()
	{
		if(selector != null)
		{
			return SelectorUtils.createObjects(root, selector.getSelected());
		}
		// A new mutable list is returned on each call.
		return new ArrayList<>();
		
	}
	
	/**
	 * Method to be called whenever any values have been changed that might affect the contents of this panel.
	 */
	public void observedElementTypesChanged(TabModelProperties prevProps)
	{
		// The selection has to be stored before the new selector replaces the old one; afterwards,
		// getSelectedFromPanel would return the new selection.
		if(selector != null)
		{
			// first store the selection for the previous value
			storeSelection(prevProps);
		}
		// now find a new selection, either restore a previous selection for this value or find the intersection between our selection and what WILL be available
		List<ClientServerObject> newSelection = getNewSelection();
				
		// Build a new object selector with the new selection.
		Optional<ObjectSelector> newSelectorOpt = createObjectSelector(getPlotElementModel().getSelectionType(), newSelection);
		// If no selector can be built, the old selector stays in place and no change event is
		// fired.
		if(newSelectorOpt.isPresent())
		{
			if(selector != null)
			{
				remove(selector);
			}	
			add(newSelectorOpt.get(), BorderLayout.CENTER);
			selector = newSelectorOpt.get();
			
			// Set our newly selected in the TabModelProperties and fire it off
			tabModelProps.setSelected(elementType, newSelection);
			tabModelProps.firePropertiesChanged(elementType, prevProps);
		}

		// Needed because a component was removed and added while the panel was showing.
		validate();
	}
	

	/**
	 * @return true if this panel should be displayed 
	 * (i.e. the filtermodel is present)
	 */
	public boolean shouldBeDisplayed()
	{
		// Only the filter model is checked, so a panel without a context map can be displayed with
		// no selector.
		if(getFilterModel().isEmpty())
		{
			return false;
		}
		return true;
	}
}
