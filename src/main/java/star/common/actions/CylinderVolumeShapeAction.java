/*
 * Opens the cylinder volume creation panel for the selected node. It docks the panel into the
 * current scene when there is one and otherwise shows it in a dialog.
 */
package star.common.actions;

import star.common.ui.CylinderVolumeCreatePanel;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.SourceEditorDialog;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Action to create a cylinder volume part.
 */
@StarAction(display = "Cylinder Volume")
public class CylinderVolumeShapeAction extends VolumeShapeSourceAction {

  public void performAction() {
    StarBeanNode node = lookupObject(StarBeanNode.class);
    SourceEditorPanel panEditor = new CylinderVolumeCreatePanel(node);
    Scene scene = getCurrentScene();
    // Unlike the point-set actions, this does not check whether the scene is already editing a
    // part.
    if (scene == null) {
      SourceEditorDialog sd = new SourceEditorDialog(panEditor);
      sd.show(null);
    } else {
      // The scene is set on the panel first, then the panel is installed, put in create mode and
      // shown.
      panEditor.setScene(scene);
      scene.setWidgetPanel(panEditor);
      scene.setWidgetPanelToCreateMode();
      scene.showWidgetPanel();
    }
  }
}
