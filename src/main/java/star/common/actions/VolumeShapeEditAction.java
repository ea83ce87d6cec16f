package star.common.actions;

import java.util.Collection;

import star.common.VolumeShape;
import star.common.ui.VolumeShapeNode;
import star.coremodule.actions.CurrentSceneAction;
import star.locale.annotation.StarAction;
import star.vis.Scene;

/**
 * Edit the selected volume shape in the current scene.
 */
@StarAction(display = "Edit in Current Scene")
public class VolumeShapeEditAction extends CurrentSceneAction {

  /**
   * Enabled for exactly one selected shape whose editor is not already showing, with a current
   * scene that is not editing a part.
   */
  @Override
  public void setEnabled(boolean enabled) {
    if (!enabled) {
      super.setEnabled(enabled);
    } else {
      Collection<VolumeShape> shapes = lookupObjects(VolumeShape.class);
      Scene scene = getCurrentScene();
      super.setEnabled(shapes.size() == 1
                       && !shapes.iterator().next().isShowingEditor()
                       && scene != null
                       && !scene.isEditingPart());
    }
  }

  @Override
  public void performAction() {
    VolumeShapeNode node = lookupObject(VolumeShapeNode.class);
    Scene scene = getCurrentScene();
    if (node != null && scene != null) {
      node.editVolumeShape(scene);
    }
  }
}
