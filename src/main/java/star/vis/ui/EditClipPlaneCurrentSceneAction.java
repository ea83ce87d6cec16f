package star.vis.ui;

import java.util.Collection;

import org.openide.nodes.Node;

import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.services.VisSettings;
import star.locale.annotation.StarAction;
import star.vis.PlaneBase;
import star.vis.Scene;
import star.vis.VisRegistry;

/**
 * Action to force the display of the clip plane editor when
 * conditions allow.
 */
@StarAction(display = "Edit Plane")
public class EditClipPlaneCurrentSceneAction extends ActiveSimulationAction {

  /**
   * This version also makes sure there is a highlightable Part
   *and there is a current scene, before it enables the action.
   *
   */
  public void setEnabled(boolean v) {
    // Disabling always passes through. Enabling needs highlight mode off, at least one PlaneBase
    // in the lookup, a selected scene, and that scene's simulation to be the same object as the
    // active one.
    if(!v) {
      super.setEnabled(v);
    }
    else {
      boolean simsMatch = true ; //assume they will for non-sim objects
      SimulationProcessObject spo = getSimulationProcessObject();
      Scene s = VisRegistry.getDefault().getSelectedScene();
      // With no selected scene, simsMatch stays true, but haveCurrentScene then disables the
      // action anyway.
      if (s != null) {
        Simulation s1 = s.getSimulation(), s2 = (spo != null) ?
          spo.getSimulation() : null;
        // With no active process object, s2 is null, so the action is enabled only if the scene
        // also has no simulation.
        simsMatch = (s1 == s2);
      }
      super.setEnabled(!isHighlight() && hasHighlightableParts() &&
                       haveCurrentScene() && simsMatch);
    }
  }


  /**
   * Returns whether there is a ClipPlane available to edit
   *
   */
  public boolean hasHighlightableParts() {
    return !( lookupObjects(PlaneBase.class).isEmpty() );
  }


  /**
   * Returns whether a scene is currently selected
   *
   */
  private boolean haveCurrentScene() {
    Scene s = VisRegistry.getDefault().getSelectedScene();
    return (s != null );
  }


  protected boolean isHighlight() {
    return VisSettings.getDefault().isHighlight();
  }


  /**
   * Perform the edit on an arbitary plane using the
   * plane widget.
   *
   */
  public void performAction() {
    Scene s = VisRegistry.getDefault().getSelectedScene();
    Collection nodes =
      lookupObjects(Node.class);
    if (s != null) {
      // Highlights the selected Nodes in the selected scene; nothing happens without one.
      s.highlightPart((Node[]) nodes.toArray(new Node[0]));
    }
} }
