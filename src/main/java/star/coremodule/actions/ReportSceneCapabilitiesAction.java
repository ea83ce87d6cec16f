/*
 * Enabled only when exactly one Scene is selected, and asks that scene to report its capabilities
 * through EdtUtils.invokeLater instead of calling it directly.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.locale.annotation.StarAction;
import star.vis.EdtUtils;
import star.vis.Scene;

/**
 * Action class for generating the capabilities report for 
 * the active scene.
 */
@StarAction(display="Report")
public class ReportSceneCapabilitiesAction extends ActiveSimulationAction {
  
  public void setEnabled(boolean enabled) {
    if (!enabled) {
      super.setEnabled(enabled);
    } else {
      Collection scenes = lookupObjects(Scene.class);
      super.setEnabled(scenes.size() == 1);
    }

  }
  
  public void performAction() {
    // The scene is captured in a final local so the deferred Runnable can use it.
    final Scene scene = lookupObject(Scene.class);
    EdtUtils.invokeLater(new Runnable() {
      public void run() {
        scene.reportCapabilities();
      }
    });
  }
}
