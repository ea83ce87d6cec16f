package star.meshing.ui;

/***
 * This is the base class for all actions that operate on the
 * diagnostics panels.  
 */
public abstract class RepairDiagnosticsAction extends RepairAction {
  /***
   * Constructor the base for all diagnostic actions - just calls the base.
   *
   * @param name text displayed for this action
   * @param panel the panel currently being used
   */
  RepairDiagnosticsAction(String name,
                          SurfaceMeshWidgetPanel panel) {
    super(name, panel);
  }

  /***
   * Diagnostics actions are not tied to item selection.
   * Turn off selection based checks.
   */
  public boolean isEnabledBySelection(int numSelectedFaces,
                                      int numSelectedEdges,
                                      int numSelectedVertices) {
    // Selection counts are ignored, so selection never disables a diagnostics action.
    return true;
  }
  
  /***
   * Always enabled, regardless of what is displayed.
   */
  public boolean isEnabledByDisplayed(int numDisplayedFaces,
                                      int numDisplayedEdges,
                                      int numDisplayedVertices) {
    // This returns true even when nothing is displayed, unlike RepairDisplayAction, which needs
    // displayed faces.
    return true;
  }
}
