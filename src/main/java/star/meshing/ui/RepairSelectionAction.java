package star.meshing.ui;

import star.meshing.SurfaceMeshWidgetSelectOptions;

/**
 * This is the abstract class for the selection repair action.
 * It contains some basic methods for implementation in a derived class.
 */
public abstract class RepairSelectionAction extends RepairAction
{
  /** Surface Mesh Selection options */
  protected SurfaceMeshWidgetSelectOptions _selectOptions;
  
  /** 
   * Constructor.
   * @param panel the surface mesh widget panel.
   */
  public RepairSelectionAction(String name, SurfaceMeshWidgetPanel panel)
  {
    super(name, panel);
    // The select options are read once, here. _panel is set by the RepairAction constructor, so
    // super must run first.
    _selectOptions = _panel.getWidget().getSelectController().getOptions();
  }

  /** 
   * Returns the SurfaceMeshWidgetSelectOptions object.
   * @return the surface mesh widget panel's select options.
   */
  public SurfaceMeshWidgetSelectOptions getSelectOptions()
  {
    return _selectOptions;
  }

  /** Returns whether widget's options enable the action. 
   * @param numSelectedFaces the number of selected faces.
   * @param numSelectedEdges the number of selected edges.
   * @param numSelectedVertices the number of selected vertices.
   * @return true if enabled
   */
  public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
  {  
    // Enabled when anything at all is selected. For example, counts 0, 0, 1 give true, and 0, 0, 0
    // give false.
    return ((numSelectedFaces + numSelectedEdges + numSelectedVertices) > 0);
  }
  
  /** Returns whether widget's options enable the action. 
   * @param numDisplayedFaces the number of displayed faces.
   * @param numDisplayedEdges the number of displayed edges.
   * @param numSelectedVertices the number of displayed vertices.
   * @return true if enabled
   */
  public boolean isEnabledByDisplayed(int numDisplayedFaces, int numDisplayedEdges, int numSelectedVertices)
  {  
    // Displayed counts are ignored, so this action is always enabled with respect to what is
    // displayed.
    return true;

  }
}
