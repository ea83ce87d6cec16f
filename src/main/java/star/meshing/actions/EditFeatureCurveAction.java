/*
 * Lets the user edit one feature curve in the current scene. setEnabled narrows a request to
 * enable down to one case: exactly one selected feature curve, and an open scene that is not
 * already editing a part. performActionOnSurfaceRep then installs an edit panel for that curve as
 * the scene's widget panel.
 */
package star.meshing.actions;

import java.util.Collection;

import star.common.FeatureCurve;
import star.common.ui.EditFeatureCurvePanel;
import star.locale.annotation.StarAction;
import star.meshing.SurfaceRep;
import star.vis.Scene;

@StarAction(display = "Edit Existing Edges in Current Scene")
public class EditFeatureCurveAction extends SingleSurfaceRepAction
{
  @Override
  public void setEnabled(boolean enabled)
  {
    // A disable request passes straight through; only enabling is checked against the selection
    // and the scene.
    if (!enabled)
    {
      super.setEnabled(enabled);
    }
    else
    {
      boolean ret = true;
      Collection curves = lookupObjects(FeatureCurve.class);
      Scene scene = getCurrentScene();
      // Two selected curves, no current scene, or a scene already in part-editing mode all leave
      // the action disabled.
      ret = curves.size() == 1 && scene != null && !scene.isEditingPart();
      super.setEnabled(ret);
    }
  }

  @Override
  protected void performActionOnSurfaceRep(SurfaceRep rep)
  {
    Scene scene = getCurrentScene();
    FeatureCurve fc = lookupObject(FeatureCurve.class);
    EditFeatureCurvePanel panel = new EditFeatureCurvePanel(fc);
    panel.setScene(scene);
    // The panel gets its scene first, is installed, is given apply/close buttons with accept
    // disabled, and only then is shown.
    scene.setWidgetPanel(panel);
    scene.setWidgetPanelToApplyClose();
    scene.setWidgetPanelAcceptEnabled(false);
    scene.showWidgetPanel();
  }
}
