/*
 * Opens the surface mesh repair dialog for the selected surface representation, using the current
 * scene. Unlike the sibling actions, this one extends CurrentSceneAction directly. It is enabled
 * only with exactly one selected surface representation and a simulation. No open scene, and not
 * the current one, may be editing a part.
 */
package star.meshing.actions;

import java.util.Collection;

import star.common.Simulation;
import star.coremodule.actions.CurrentSceneAction;
import star.locale.annotation.StarAction;
import star.meshing.SurfaceRep;
import star.meshing.ui.StartSurfaceMeshRepairDialog;
import star.vis.Scene;
import star.vis.VisRegistry;

@StarAction(display="Repair Surface...")
public class StartSurfaceMeshRepairAction extends CurrentSceneAction {

  public void performAction() {
    SurfaceRep rep = lookupObject(SurfaceRep.class);
    Scene currentScene = getCurrentScene();
    new StartSurfaceMeshRepairDialog(rep, currentScene).show(getSimulationProcessObject());
  }

  public void setEnabled(boolean flag) {
    if (!flag) {
      super.setEnabled(flag);
    } else {
      Collection reps = lookupObjects(SurfaceRep.class);
      Scene currentScene = getCurrentScene();
      Simulation sim = getSimulationProcessObject().getSimulation();

      // All open scenes are scanned only when the basic conditions already hold; any one scene
      // editing a part disables the action.
      if(reps.size() == 1 && sim != null) {
        Collection<Scene> allScenes = VisRegistry.getDefault().getAllOpenScenes();
        
        for(Scene s : allScenes) {
          if(s.isEditingPart()) {
            // do not allow if any scene is editing a part
            super.setEnabled(false);
            return;
          }
        } 
      }
      
      
      
      // A null current scene still allows enabling, in which case the dialog is given a null
      // scene.
      super.setEnabled( (reps.size() == 1) && 
                        (sim != null) &&
                        (currentScene == null || !currentScene.isEditingPart()) );
    }
  }

}
