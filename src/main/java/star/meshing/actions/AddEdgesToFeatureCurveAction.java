package star.meshing.actions;

import java.util.Collection;

import star.common.FeatureCurve;
import star.locale.annotation.StarAction;
import star.meshing.SurfaceRep;
import star.meshing.ui.AddEdgesToFeatureCurvePanel;
import star.vis.Scene;
import star.vis.VisRegistry;

/**
 * This action invokes the AddEdgesToFeatureCurvePanel for the selected
 * feature curve in the current scene.
 */

@StarAction(display = "Add New Edges in Current Scene")
public class AddEdgesToFeatureCurveAction
  extends SingleSurfaceRepAction
{

  /**
   * Accept setting if not currently editing the model part.
   * Accept setting if only one feature curve is  selected.
   */
  @Override
  public void setEnabled(boolean b)
  {
    // Editing a part in the selected scene disables the action whatever b is. Otherwise the action
    // is enabled only when exactly one feature curve is selected.
    Scene scene = VisRegistry.getDefault().getSelectedScene();
    if ((scene != null) && scene.isEditingPart()) {
      super.setEnabled(false);
    } else if (!b) {
      super.setEnabled(b);
    } else {
      Collection curves = lookupObjects(FeatureCurve.class);
      boolean enab = (curves.size() == 1);
      super.setEnabled(enab);
    }
  }

  /**
   * Create new AddEdgesToFeatureCurvePanel based on the selected feature curve.
   */
  @Override
  protected void performActionOnSurfaceRep(SurfaceRep rep)
  {
   
    Scene scene = getCurrentScene();
 
    // Enablement requires exactly one selected feature curve, so this lookup finds that curve.
    FeatureCurve fc = lookupObject(FeatureCurve.class);

    // Create new widget panel for editing feature curves.
    AddEdgesToFeatureCurvePanel panel =
      new AddEdgesToFeatureCurvePanel(fc, getSimulationProcessObject());
    // The panel is bound to the scene before it is installed and shown. Accept starts disabled.
    panel.setScene(scene);
    scene.setWidgetPanel(panel);
    scene.setWidgetPanelToApplyClose();
    scene.setWidgetPanelAcceptEnabled(false);
    scene.showWidgetPanel();
  }
}
