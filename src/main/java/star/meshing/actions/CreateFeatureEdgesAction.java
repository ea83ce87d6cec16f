/*
 * Opens the feature-edge dialog for the region that owns the current feature-curve manager. The
 * static execute fetches the shared action instance and runs it. The base class then calls
 * performActionOnSurfaceRep, which builds the dialog through createDialog and shows it against the
 * active simulation.
 */
package star.meshing.actions;

import org.openide.util.actions.SystemAction;

import star.common.FeatureCurveManager;
import star.common.Region;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.CreateFeatureEdgesDialog;
import star.locale.annotation.StarAction;
import star.meshing.SurfaceRep;

@StarAction(display = "Compute Feature Edges...")
public class CreateFeatureEdgesAction extends SingleSurfaceRepAction
{
  public static void execute()
  {
    // SystemAction.get returns the registered shared instance, so execute reuses that action
    // instead of creating one.
    CreateFeatureEdgesAction action = SystemAction.get(CreateFeatureEdgesAction.class);
    action.performAction();
  }

  @Override
  protected void performActionOnSurfaceRep(SurfaceRep rep)
  {
    createDialog().show(getSimulationProcessObject());
  }

  protected BasicDialog createDialog()
  {
    // Requires a FeatureCurveManager in the current lookup, since its region is read on the next
    // line.
    FeatureCurveManager mgr = lookupObject(FeatureCurveManager.class);
    Region region = mgr.getRegion();
    return new CreateFeatureEdgesDialog(region);
  }
}
