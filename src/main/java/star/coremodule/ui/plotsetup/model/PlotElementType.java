package star.coremodule.ui.plotsetup.model;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The PlotElementType is used in a variety of contexts in the PlotSetup
 * dialog--these labels are for UI display, and the instances are keys used to
 * define how the dialog behaves (which elements are shown, how many elements
 * can be selected, etc) at init time and in response to runtime events.
 * 
 * <p>
 * Each PlotElementType can be referenced by TabModelProperties and TabModel
 * descriptors.
 * </p>
 * 
 */
public enum PlotElementType {

  
  @StarField("Bottom Axis Data")
  BOTTOM_AXIS,
  
  @StarField("Color Scaling")
  COLOR_SCALING,
  
  @StarField("Data Source Type")
  DATA_SOURCE_TYPE,
  
  @StarField("Data Source")
  DATA_SOURCE,
  
  @StarField("Design Sets")
  DESIGN_SET,
  
  @StarField("Left Axis Data")
  LEFT_AXIS,
  
  @StarField("Left Axis Parameter")
  LEFT_AXIS_SENS_PARAM,
  
  @StarField("Create One Data Series per Design Set")
  ONE_DESIGN_SET_PER_DATASET,
  
  /**
   * Same as the short annotation form; value= only spells out the element name.
   */
  @StarField(value = "Axis Data")
  PARALLEL_AXIS,
  
  @StarField("Axis Order")
  PARALLEL_ORDER,

  @StarField("Size Scaling")
  SIZE_SCALING,
  
  @StarField("Design Study")
  STUDY,
  
  @StarField("Weighting Mode")
  WEIGHTING_MODE,
  /**
   * The semicolon ends the constant list and must stay before the fields below.
   */
  ;
  
  private String label;

  /**
   * Each label is resolved once, at enum initialization, from the constant name. Renaming a
   * constant changes its lookup.
   */
  private PlotElementType() {
    this.label = Localizer.getField(name());
  }

  /**
   * Gets the user-readable label for this PlotElementType.
   * These may be used for UI labels, tab titles, etc.
   * 
   * @return a String which is the label for this element type.
   */
  public String getLabel() {
    return this.label;
  }
}
