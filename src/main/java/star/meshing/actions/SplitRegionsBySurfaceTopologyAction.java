/*
 * Opens a dialog for splitting the selected regions by surface topology. Enablement needs at least
 * one region and allowed region commands. It also requires that no selected region is described by
 * the default Fv representation. The dialog is built at action time from the current region
 * selection.
 */
package star.meshing.actions;

import java.util.Collection;

import star.common.MeshCommandEnabler;
import star.common.Region;
import star.common.Representation;
import star.common.RepresentationManager;
import star.coremodule.ui.BasicDialog;
import star.locale.annotation.StarAction;
import star.meshing.SurfaceRep;
import star.meshing.ui.SplitRegionsBySurfaceTopologyDialog;

@StarAction(display = "Split by Surface Topology", hint = "Separate the selected regions and automatically create interfaces using surface topology.")
public class SplitRegionsBySurfaceTopologyAction extends SingleSurfaceRepAction {

  public void setEnabled(boolean flag) {
    if (flag) {
      Collection<Region> regions = lookupObjects(Region.class);
      flag = regions.size() > 0 && MeshCommandEnabler.allowCommandsForRegions(regions);
      RepresentationManager repManager = getSimulationProcessObject().getSimulation().getRepresentationManager();
      // A missing manager gives a null representation, which skips the loop, so only the first two
      // conditions decide.
      Representation fvRep = (repManager == null ? null : repManager.getDefaultFvRepresentation());

      if (flag && fvRep != null) {
        for (Region r : regions) {
          // A single described region is enough to disable the action, so the loop stops at the
          // first match.
          if (fvRep.describesRegion(r)) {
            flag = false;
            break;
          }
        }
      }
    }
    super.setEnabled(flag);
  }

  protected void performActionOnSurfaceRep(SurfaceRep rep) {
    createDialog().show(getSimulationProcessObject());
  }

  /**
   * Overridable: performActionOnSurfaceRep shows whatever dialog this returns.
   */
  protected BasicDialog createDialog() {
    return new SplitRegionsBySurfaceTopologyDialog(lookupObjects(Region.class));
  }
}
