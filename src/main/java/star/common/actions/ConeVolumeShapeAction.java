/*
 * Starts creation of a cone volume shape for the selected node. With a current scene, the creation
 * panel is docked into the scene's widget panel in create mode. Without one, the same panel opens
 * in a stand-alone SourceEditorDialog.
 */
package star.common.actions;

import star.common.ui.ConeVolumeCreatePanel;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.SourceEditorDialog;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Create a cone volume shape. 
 */
@StarAction(display = "Cone Volume")
public class ConeVolumeShapeAction extends VolumeShapeSourceAction
{

  public void performAction()
  {
    StarBeanNode node = lookupObject(StarBeanNode.class);
    
    SourceEditorPanel panEditor = new ConeVolumeCreatePanel(node);
    Scene scene = getCurrentScene();
    if (scene != null)
    {
      panEditor.setScene(scene);
      scene.setWidgetPanel(panEditor);
      scene.setWidgetPanelToCreateMode();
      scene.showWidgetPanel();
    }
    else
    {
      new SourceEditorDialog(panEditor).show(null);
    }
  }

}
