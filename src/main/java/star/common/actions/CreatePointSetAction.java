/*
 * Abstract base for actions that open a point-set creation panel, either docked in the selected
 * scene or in a separate dialog. Subclasses supply the panel through createPanel. performAction
 * fills the panel from the simulation process object and then picks where to show it.
 */
package star.common.actions;

import java.util.Collection;

import org.openide.nodes.Node;

import star.common.Simulation;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.ui.SourceEditorDialog;
import star.coremodule.ui.SourceEditorPanel;
import star.vis.Scene;
import star.vis.VisRegistry;

/**
 * Creates a point set object
 */
public abstract class CreatePointSetAction extends ActiveSimulationAction {

  public void initialize() {
    putValue("noIconInMenu", Boolean.TRUE);
    super.initialize();
  }

  /** Returns selected Scene. */
  protected Scene getCurrentScene() {
    StarBeanNode sbn = lookupObject(StarBeanNode.class);
    Scene s = VisRegistry.getDefault().getSelectedScene();
    // A scene selected for a different simulation is ignored, so the method returns null in that
    // case too.
    if (s != null && s.getSimulation() == sbn.getSimulation()) {
      return s;
    }
    return null;
  }

  public void setEnabled(boolean v) {
    if (!v) {
      super.setEnabled(v);
    } else {
      Collection fc = lookupObjects(Node.class);
      // When enabling is requested, the action stays enabled only if exactly one node is selected.
      super.setEnabled(fc.size() == 1);
    }
  }

  public abstract SourceEditorPanel createPanel(Simulation sim);

  public void performAction() {
    StarBeanNode node = lookupObject(StarBeanNode.class);
    Scene scene = getCurrentScene();
    Simulation sim = node.getSimulation();
    SourceEditorPanel sep = createPanel(sim);
    sep.update(getSimulationProcessObject());
    // A dialog is used when no scene matches or the scene is already editing a part, so that
    // scene's current widget panel is not replaced.
    if (scene == null || scene.isEditingPart()) {
      new SourceEditorDialog(sep).show(null);
    } else {
      // The panel is given the scene before it is installed as the widget panel, then it is
      // switched to create mode and shown.
      sep.setScene(scene);
      scene.setWidgetPanel(sep);
      scene.setWidgetPanelToCreateMode();
      scene.showWidgetPanel();
    }
  }
}
