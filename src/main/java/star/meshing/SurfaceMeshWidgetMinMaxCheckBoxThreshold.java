package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Threshold hierarchy options controller for Min Max Threshold.
 */
@StarBean(display="Surface Mesh Widget Min Max Threshold",
    hint="Surface mesh widget min max threshold")
public class SurfaceMeshWidgetMinMaxCheckBoxThreshold 
  extends SurfaceMeshWidgetMinMaxThreshold
{
  /**
   * Lazily built on the first getThresholdPanelOptions call. This cache is separate from the
   * parent's _minMaxOptions.
   */
  MinMaxWithCheckBoxThresholdOptions _minMaxCheckBoxOptions = null;
  /**
   * Default constructor, should not normally be directly called.
   *
   * @param key the ClientServerObjectKey object
   */
  public SurfaceMeshWidgetMinMaxCheckBoxThreshold(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * @return The label for the checkbox
   */
  protected String getCheckboxLabel() {
    // An empty default that subclasses override. It is read only once, when the panel options are
    // first built.
    return "";
  }

  /**
   * @return The hint for the checkbox e.g. "Failed Surface Mesh Quality Settings"
   */
  protected String getCheckboxHint() {
    return ""; 
  }

  /**
   * Get the threshold min max with checkbox panel options
   *
   * @return The panel options
   */
  public MinMaxWithCheckBoxThresholdOptions getThresholdPanelOptions()
  {
    // Overrides the parent method with a covariant return type. The label and hint are captured
    // into the options the first time this runs, and later overrides of them are not seen.
    if (_minMaxCheckBoxOptions == null) {
      _minMaxCheckBoxOptions = new MinMaxWithCheckBoxThresholdOptions(this, getCheckboxLabel(), getCheckboxHint());
    }
    return _minMaxCheckBoxOptions;
  }

  /**
   * Gets the checkbox state e.g. highlight failed elements
   *
   * @return True if the check box is checked
   */
  public boolean getCheckBoxState()
  {
    return getBoolean("CheckBoxState");
  }

  /**
   * Sets the checkbox state e.g. highlight failed elements
   *
   * @param state The check box state
   */
  public void setCheckBoxState( boolean state)
  {
    set("CheckBoxState", state);
  }
}
