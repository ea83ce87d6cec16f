/*
 * Opens a dialog that fills holes in the selected feature curves. The action is enabled only while
 * at least one feature curve is selected. The dialog receives the whole selected collection, read
 * from the lookup at the moment the dialog is built.
 */
package star.meshing.actions;

import java.util.Collection;

import star.common.FeatureCurve;
import star.coremodule.ui.BasicDialog;
import star.locale.annotation.StarAction;
import star.meshing.SurfaceRep;
import star.meshing.ui.FillHolesInFeatureCurvesDialog;

@StarAction(display = "Fill All Holes")
public class FillHolesInFeatureCurvesAction extends SingleSurfaceRepAction
{
  @Override
  public void setEnabled(boolean enabled)
  {
    if (!enabled)
    {
      super.setEnabled(enabled);
    }
    else
    {
      Collection curves = lookupObjects(FeatureCurve.class);
      // Zero selected curves disables the action; any positive count enables it.
      enabled = curves.size() > 0;
      super.setEnabled(enabled);
    }
  }

  @Override
  protected void performActionOnSurfaceRep(SurfaceRep rep)
  {
    createDialog().show(getSimulationProcessObject());
  }

  protected BasicDialog createDialog()
  {
    return new FillHolesInFeatureCurvesDialog(lookupObjects(FeatureCurve.class));
  }
}
