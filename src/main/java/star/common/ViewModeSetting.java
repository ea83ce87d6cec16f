package star.common;

public interface ViewModeSetting {

  /**
   * ViewModeSerializer listens for property changes under this name to save the selected view.
   */
  public static final String VIEW_MODE_PROPERTY = "VIEW_MODE_PROPERTY";
  
  /**
   * Get the currently selected view mode.
   * 
   * @return The name of the view mode.
   */
  public String getSelectedView();
  
  /**
   * Set the currently selected view mode.
   * 
   * @param selectedView
   *          The name of the view mode to be selected.
   */
  public void setSelectedView(String selectedView);

}
