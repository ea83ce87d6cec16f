/*
 * Opens the zip-edges dialog for the selected feature curves. The action is enabled whenever at
 * least one curve is selected. createDialog reads the selection at action time, so the dialog
 * receives the current curves.
 */
package star.meshing.actions;

import java.util.Collection;

import star.common.FeatureCurve;
import star.coremodule.ui.BasicDialog;
import star.locale.annotation.StarAction;
import star.meshing.SurfaceRep;
import star.meshing.ui.ZipEdgesInFeatureCurvesDialog;

@StarAction(display = "Zip Edges")
public class ZipEdgesInFeatureCurvesAction extends SingleSurfaceRepAction {

  protected void performActionOnSurfaceRep(final SurfaceRep rep) {
    createDialog().show(getSimulationProcessObject());
  }

  protected BasicDialog createDialog() {
    return new ZipEdgesInFeatureCurvesDialog(lookupObjects(FeatureCurve.class));
  }
  
  public void setEnabled(boolean flag) {
    if (!flag) {
      super.setEnabled(flag);
    } else {
      Collection curves = lookupObjects(FeatureCurve.class);
      super.setEnabled(curves.size()>0);
    }
  }

}
