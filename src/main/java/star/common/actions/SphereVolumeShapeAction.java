package star.common.actions;

import star.common.ui.SphereVolumeCreatePanel;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.SourceEditorDialog;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Create a sphere volume shape.
 */
@StarAction(display = "Sphere Volume")
public class SphereVolumeShapeAction extends VolumeShapeSourceAction {

  @Override
  public void performAction() {
    StarBeanNode node = lookupObject(StarBeanNode.class);
    SourceEditorPanel panEditor = new SphereVolumeCreatePanel(node);
    Scene scene = getCurrentScene();
    // Like the other shapes: in the scene in create mode, or a standalone dialog without one.
    if (scene != null && !scene.isEditingPart()) {
      panEditor.setScene(scene);
      scene.setWidgetPanel(panEditor);
      scene.setWidgetPanelToCreateMode();
      scene.showWidgetPanel();
    } else {
      new SourceEditorDialog(panEditor).show(null);
    }
  }
}
