/*
 * Edits the single selected cell set in a widget panel docked into the current scene. The creation
 * hooks return null because performAction is overridden and does not call them.
 */
package star.common.actions;

import java.util.Collection;

import star.common.CellSet;
import star.common.Simulation;
import star.common.ui.CellSetEditorPanel;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Allows the user to edit a cell set object
 */
@StarAction(display = "Edit Cell Set in Current Scene...")
public class EditCellSetAction extends CreateSourceAction {

  protected SourceEditorPanel createEditorPanel(Simulation sim) {
    return null;
  }

  protected Object manualCreate(Simulation sim) {
    return null;
  }

  public void setEnabled(boolean v) {
    if (!v) {
      super.setEnabled(v);
    } else {
      Collection c = lookupObjects(CellSet.class);
      Scene scene = getCurrentScene();
      // Requires exactly one cell set, a scene for the same simulation, and no part edit in
      // progress. performAction depends on this because it uses the scene directly.
      super.setEnabled(c.size() == 1 && scene != null && !scene.isEditingPart());
    }
  }

  public void performAction() {
    Scene scene = getCurrentScene();
    CellSet cellSet = lookupObject(CellSet.class);
    CellSetEditorPanel panel = new CellSetEditorPanel(cellSet);
    panel.setScene(scene);
    scene.setWidgetPanel(panel);
    // The widget control is set to close-only mode, rather than the create mode used by the
    // creation actions.
    scene.getSceneWidgetControl().setModeToClose();
    scene.showWidgetPanel();
  }
}
