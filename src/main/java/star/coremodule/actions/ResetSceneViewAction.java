/*
 * Resets the active scene's camera through its generic interactor. The action is enabled whenever
 * an active scene is present.
 */
package star.coremodule.actions;

import org.openide.util.HelpCtx;

import star.locale.annotation.StarAction;
import star.vis.SceneInterface;

/**
 * This action returns the Scene to the initial camera settings
 * when using the GenericInteractor
 */
@StarAction(display="Reset View")
public class ResetSceneViewAction extends SceneToolbarAction {

   protected boolean asynchronous() {
      return false;
   }

   public HelpCtx getHelpCtx() {
      return new HelpCtx(ResetSceneViewAction.class);
   }

   protected String iconResource() {
      return "star/coremodule/actions/icons/ResetViewIcon.png";
   }

   protected void enableInternal() {
      SceneInterface si = getActiveScene();
      boolean enable = si != null;
      setEnabled(enable);
   }

   public void performAction() {
      SceneInterface si = getActiveScene();
      // The scene is fetched again here, since it may have been closed after enableInternal last
      // ran.
      if (si != null) {
         si.getGenericInteractor().resetCamera();
      }
   }
}
