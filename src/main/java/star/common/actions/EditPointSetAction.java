/*
 * Reopens the generator editor of the selected point set. It docks the editor in the current scene
 * in apply/close mode, or uses a dialog when no scene matches or the scene is busy editing a part.
 * Enabling follows the point set's canEdit.
 */
package star.common.actions;

import star.common.PointSet;
import star.common.Simulation;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.ui.SourceEditorDialog;
import star.locale.annotation.StarAction;
import star.vis.Scene;
import star.vis.VisRegistry;
import star.vis.ui.PointSetCreatePanel;

/**
 * Edits a point set object
 */
@StarAction(display = "&Edit Point Set...")
public class EditPointSetAction extends ActiveSimulationAction {

  /** Returns selected Scene. */
  protected Scene getCurrentScene() {
    StarBeanNode sbn = lookupObject(StarBeanNode.class);
    Scene s = VisRegistry.getDefault().getSelectedScene();
    // A scene selected for another simulation is ignored and the method returns null.
    if (s != null && s.getSimulation() == sbn.getSimulation()) {
      return s;
    }
    return null;
  }

  public void setEnabled(boolean v) {
    if (!v) {
      super.setEnabled(v);
    } else {
      // When enabling is requested, a point set must be in the selection; performAction checks for
      // a missing one on its own.
      PointSet pSet = lookupObject(PointSet.class);
      super.setEnabled(pSet.canEdit());
    }
  }

  public void performAction() {
    StarBeanNode node = lookupObject(StarBeanNode.class);
    PointSet pSet = lookupObject(PointSet.class);
    if (pSet == null) {
      return;
    }
    Scene scene = getCurrentScene();
    // The simulation is taken from the point set, not from the node looked up above.
    Simulation sim = pSet.getSimulation();
    // The editor comes from the point set's own generator, so each generator kind supplies its
    // panel; setPointSet then loads this set into it.
    PointSetCreatePanel sep = pSet.getPointGenerator().getEditor(sim);
    sep.setPointSet(pSet);
    if (scene == null || scene.isEditingPart()) {
      new SourceEditorDialog(sep).show(null);
    } else {
      sep.setScene(scene);
      // Apply/close mode is set on both the widget control and the scene, instead of the create
      // mode used for new point sets.
      scene.getSceneWidgetControl().setModeToApplyClose();
      scene.setWidgetPanel(sep);
      scene.setWidgetPanelToApplyClose();
      scene.showWidgetPanel();
    }
  }
}
