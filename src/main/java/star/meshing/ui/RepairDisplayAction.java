package star.meshing.ui;

/**
 * This is the base class for all actions that operate on the
 * display panels.
 *
 */
public abstract class RepairDisplayAction extends RepairAction {
  /***
   * Constructor the base for all display actions - just calls the base.
   *
   * @param name text displayed for this action
   * @param panel the panel currently being used
   */
  public RepairDisplayAction(String name,
                             SurfaceMeshWidgetPanel panel) {
    super(name, panel);
  }

  /***
   * All follow on display actions need not be tied to selection.
   * Turns off selection based checks.
   */
  public boolean isEnabledBySelection(int numSelectedFaces,
                                      int numSelectedEdges,
                                      int numSelectedVertices) {
    // Selection counts are ignored, so only the displayed count below decides enablement.
    return true;
  }
  
  /***
   * Follow on actions require faces to be processed.
   */
  public boolean isEnabledByDisplayed(int numDisplayedFaces,
                                      int numDisplayedEdges,
                                      int numDisplayedVertices) {
    // At least one displayed face is required. Displayed edge and vertex counts are ignored, so a
    // display with no faces disables the action.
    return numDisplayedFaces > 0;
  }
} // public abstract class RepairDisplayAction extends RepairAction
