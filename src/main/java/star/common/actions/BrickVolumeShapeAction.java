/*
 * Opens a brick-volume editor for the single selected node. The editor goes into the current
 * scene's widget panel when possible and otherwise into a separate dialog.
 */
package star.common.actions;

import java.util.Collection;

import org.openide.nodes.Node;

import star.common.ui.BrickVolumeEditorPanel;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.SourceEditorDialog;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Action to launch the BrickVolume dialog
 */
@StarAction(display = "Brick Volume")
public class BrickVolumeShapeAction extends VolumeShapeSourceAction {

  @Override
  public void setEnabled(boolean enabled) {
    if (!enabled) {
      super.setEnabled(enabled);
    } else {
      Collection fc = lookupObjects(Node.class);
      // Enabling requires exactly one selected node; zero or several keep the action disabled.
      super.setEnabled(fc.size() == 1);
    }
  }

  @Override
  public void performAction() {
    StarBeanNode node = lookupObject(StarBeanNode.class);
    final SourceEditorPanel sep = new BrickVolumeEditorPanel(node);
    Scene scene = getCurrentScene();
    // A scene already editing a part does not host the panel, so the dialog is used instead. In
    // the scene branch the scene is attached to the panel before it is shown in create mode.
    if (scene != null && !(scene.isEditingPart())){
      sep.setScene(scene);
      scene.setWidgetPanel(sep);
      scene.setWidgetPanelToCreateMode();
      scene.showWidgetPanel();
    }
    else{
      new SourceEditorDialog(sep).show(null);
    }
  }
}
