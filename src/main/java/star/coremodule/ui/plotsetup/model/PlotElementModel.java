package star.coremodule.ui.plotsetup.model;

import java.util.Objects;
import java.util.Optional;

import star.coremodule.ui.plotsetup.FilterModelProvider;

/**
 * This class provides a means of setting up how a particular plot element
 * should behave within the PlotSetup dialog, such as if multiple selection is
 * allowed and if a FilterModelProvider has been defined for an element.
 * 
 * <p>
 * A TabModel contains a list of PlotElementModel objects that define the
 * options that have been set up for a particular Plot type.
 * </p>
 * 
 * @see star.coremodule.ui.plotsetup.model.TabModel
 *
 * 
 */

public class PlotElementModel {

  /**
   * The property used to define whether one design set per data set should be
   * created.
   */
  public static final String ONE_DESIGN_SET_PER_DATASET_KEY = "OneDesignSetPerDataSet";
	
	/**
	 * The property used to define how what type of data source is being used in
	 * a Plot Setup config panel.
	 */
	public static final String DATA_SOURCE_TYPE_KEY = "DataSourceType";
	
  /**
   * Convenience type definition and static final value.
   */
  @SuppressWarnings("javadoc")
  public static final String ORDER_KEY = "Order";

  /**
   * Convenience type definition and static final value.
   */
  @SuppressWarnings("javadoc")
  public static final String SELECTED_KEY = "Selected";

  private PlotElementType elementType;
  private PlotSetupSelectionType selectionType;

  /**
   * Stays an empty Optional when the no-arg constructor is used.
   */
  private Optional<FilterModelProvider> filterModelProvider = Optional.empty();

  /**
   * Leaves element type and selection type null and the provider empty. TabModel lookups on such a model
   * never match any element type.
   */
  public PlotElementModel() {
  }

  /**
   * Creates a new PlotElementModel.
   * 
   * @param elementType        The PlotElementType for this model.
   * @param selectionType      The PlotSetupSelectionType (number,
   *                           required/optional of Objects the user can select).
   * @param fmp                An optional <code>FilterModelProvider</code>.
   *                           Providing a <code>FilterModelProvider</code> here
   *                           will associate it with the PlotElementModel.
   */
  public PlotElementModel(PlotElementType elementType, PlotSetupSelectionType selectionType,
      Optional<FilterModelProvider> fmp) {
    // Type and selection type are required, but fmp is stored as given without a null check.
    this.elementType = Objects.requireNonNull(elementType, "elementType must not be null");
    this.selectionType = Objects.requireNonNull(selectionType, "selectionType must not be null");
    this.filterModelProvider = fmp;
  }

  /**
   * Gets the PlotElementType this model is describing.
   * 
   * @return a PlotElementType.
   */
  public PlotElementType getPlotElementType() {
    // TabModel finds models by comparing this value with ==, so it acts as the model's key within
    // a tab.
    return this.elementType;
  }

  /**
   * Gets the FilterModelProvider (if defined).
   * 
   * @return a <code>Optional\<FilterModelProvider\></code>.
   */
  public Optional<FilterModelProvider> getFilterModelProvider() {
    // Returns the stored Optional as given to the constructor.
    return filterModelProvider;
  }

  /**
   * Gets the PlotSetupSelectionType this model is describing.
   * 
   * @return a PlotSetupSelectionType.
   */
  public PlotSetupSelectionType getSelectionType() {
    return this.selectionType;
  }

}
