package star.meshing.ui;

import star.meshing.SurfaceMeshWidgetSetsController;

/**
 * This is the abstract base class for the mesh invalid repair action.
 * It contains some basic methods for implementation in a derived class.
 */
public abstract class RepairSetsAction extends RepairAction
{
  /** Surface Mesh Sets Controller */
  private SurfaceMeshWidgetSetsController _setsCont;
  
  /** 
   * Constructor.
   * @param panel the surface mesh widget panel.
   */
  public RepairSetsAction(String name, SurfaceMeshWidgetPanel panel)
  {
    super(name, panel);
    // The sets controller is read once, here. _panel is set by the RepairAction constructor, so
    // super must run first.
    _setsCont = _panel.getWidget().getSetsController();
  }
  
  /** 
   * Returns the SurfaceMeshWidgetSetsController controller object.
   * @return the surface mesh widget panel's sets controller.
   */
  public SurfaceMeshWidgetSetsController getSetsController()
  {
    return _setsCont;
  }

  /** Returns whether widget's options enable the action. 
   * @param numSelectedFaces the number of selected faces.
   * @param numSelectedEdges the number of selected edges.
   * @param numSelectedVertices the number of selected vertices.
   * @return true if enabled
   */
  public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices)
  {  
    // Enabled when anything at all is selected. For example, counts 2, 0, 0 give true, and 0, 0, 0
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
    // Only displayed faces count. For example, 0 faces with 5 edges displayed leaves the action
    // disabled.
    return (numDisplayedFaces > 0);
  }
}
