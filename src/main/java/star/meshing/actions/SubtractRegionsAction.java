/*
 * Subtracts regions from a target region chosen in a dialog. With two or more regions selected,
 * the action shows the dialog and stops if no target comes back. Otherwise it selects the target's
 * tree node and orders the regions with the target first. A locked operation then passes that list
 * to the surface representation's boolean subtract. Any failure is reported through the error
 * manager.
 */
package star.meshing.actions;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.NeoErrorManager;
import star.common.Region;
import star.common.ui.RegionNode;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceRep;
import star.meshing.ui.SubtractRegionsDialog;

@StarAction(display = "Subtract...")
public class SubtractRegionsAction extends SingleSurfaceRepAction {

  public void setEnabled(boolean flag) {
    if (!flag) {
      super.setEnabled(flag);
    } else {
      Collection<Region> regions = lookupObjects(Region.class);
      super.setEnabled(regions.size() > 1);
    }
  }

  protected void performActionOnSurfaceRep(SurfaceRep rep) {

    Collection<Region> selectedRegions = lookupObjects(Region.class);
    SubtractRegionsDialog subtractRegionsDialog = new SubtractRegionsDialog(
        selectedRegions);
    subtractRegionsDialog.show(getSimulationProcessObject());
    // The target is read after show returns; null ends the action with no change.
    Region targetRegion = subtractRegionsDialog.getTargetRegion();
    if (targetRegion == null) {
      return;
    }

    Collection<RegionNode> selectedNodes = lookupObjects(RegionNode.class);
    for (RegionNode node : selectedNodes) {
      // Nodes are matched by identity, and only the first match is selected.
      if (node.getRegion() == targetRegion) {
        getSimulationProcessObject().getSimulationProcessNode()
            .getSimulationView().selectNode(node);
        break;
      }
    }

    // The target must sit at index 0. For a selection of A, B and C with target B, the list
    // becomes [B, A, C], in the selection's iteration order.
    Vector<Region> regions = new Vector<Region>(selectedRegions.size());
    regions.add(targetRegion);
    // Removing the target from the selection keeps it from being added a second time.
    selectedRegions.remove(targetRegion);
    regions.addAll(selectedRegions);
    new ApplyOperation(getSimulationProcessObject(), rep, regions).execute();
  }

  @StarOperation(title = "Subtracting Regions")
  private class ApplyOperation extends SimulationLockOperation {

    private Vector<Region> regions = null;
    private SurfaceRep rep = null;

    public ApplyOperation(SimulationProcessObject simulationProcessObject,
        SurfaceRep sr, Vector<Region> regions) {
      super(simulationProcessObject);
      this.regions = regions;
      this.rep = sr;
    }

    protected void performAction() {
      // Catching Throwable shows any failure to the user instead of letting it escape the
      // operation.
      try {
        rep.booleanSubtractRegions(regions);
      } catch (Throwable e) {
        NeoErrorManager.getSingleton().notify(e);
      }
    }

  }

}
