/*
 * Calls MeshEditorPanel.getMeshEditorScene for the active simulation, ignoring what it returns,
 * and supplies the action's icon resource path.
 */
package star.common.actions;

import star.common.ui.MeshEditorPanel;
import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;

@StarAction(display = "Edit Mesh")
public class EditMeshAction extends ActiveSimulationAction {

  protected String iconResource() {
    return "star/coremodule/actions/icons/EditMeshActionIcon.gif";
  }

  public void performAction() {
    MeshEditorPanel.getMeshEditorScene(getSimulationProcessObject().getSimulation());
  }
}
