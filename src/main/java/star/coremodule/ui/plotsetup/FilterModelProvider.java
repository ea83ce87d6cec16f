package star.coremodule.ui.plotsetup;

import java.util.List;
import java.util.Optional;

import star.base.neo.NeoProperty;
import star.common.FilterModel;
import star.common.RootObject;
import star.coremodule.ui.plotsetup.model.PlotElementType;
import star.coremodule.ui.plotsetup.model.TabModelProperties;

/**
 * An instance of this interface provides a model that filters the items that 
 * will be shown in a plot setup dialog editor panel. FilterModelProvider 
 * instances provide the objects needed to create TreeTableModel instances for 
 * use with SelectionPanel objects. 
 * 
 */
public interface FilterModelProvider {
     
    /**
     * This method returns the types of elements whose selections affect the 
     * model filtering this FilterModel would provide.
     * 
     * @return The types of elements that are observed to filter the model.
     */
    public List<PlotElementType> getObservedElementTypes();
    
    /** 
     * 
     * Returns the FilterModel that would be used for a SelectionPanel being 
     * created for the given root, context map (see 
     * {@link #getContextMap(star.common.RootObject, 
     *                       star.coremodule.ui.plotsetup.model.TabModelProperties) getContextMap}), and
     * tree table properties.
     * 
     * If an Optional is empty, the FilterModelProvider is indicating that the 
     * model has no implementation for the specified inputs.
     * 
     * 
     * @param root The RootObject to use.
     * @param tabModelProps The current tab model properties the panel being 
     * created would be operating on.
     * @return The FilterModel.
     */
    public Optional<FilterModel> getFilterModel(RootObject root, TabModelProperties tabModelProps); 
    
    /**
     * Returns the context map that should be used for the FilterModel created 
     * for a selector panel being created for the given root and tree table 
     * properties.
     * 
     * The model would be retrieved by calling {@link #getFilterModel(star.common.RootObject, 
     *                   star.coremodule.ui.plotsetup.model.TabModelProperties) getFilterModel} with the same 
     * inputs and then setting the context map.
     * 
     * @param root The RootObject to use.
     * @param tabModelProps The current tab model properties the panel being 
     * created would be operating on.
     * @return The context map.
     */
    public NeoProperty getContextMap(RootObject root, TabModelProperties tabModelProps);
    
    /**
     * This method returns an Optional that, if present, contains an object to 
     * use as the FilterModel.FilterModelStorageKey value for any PersistedFilterSelection 
     * object being set up for a filter model provided by this 
     * FilterModelProvider.
     * 
     * 
     * @param root The current root.
     * @param tabModelProps The current tab model properties.
     * @return An optional containing the object to use as the storage key, or 
     * an empty Optional if one should not be set.
     */
    public Optional<? extends Object> getStorageKey(RootObject root, TabModelProperties tabModelProps);
}
