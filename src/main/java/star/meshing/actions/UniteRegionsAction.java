/*
 * Replaces two or more selected regions with their boolean union. The action is enabled only when
 * more than one region is selected. When run, it copies the selection into a list and runs a
 * locked operation that calls the surface representation's unite. Failures are reported through
 * the error manager.
 */
package star.meshing.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.neo.NeoErrorManager;
import star.common.Region;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceRep;

@StarAction(display = "Unite Regions", hint = "Unite the selected regions so that the resulting region is the boolean union of all selected regions")
public class UniteRegionsAction extends SingleSurfaceRepAction {

  public void setEnabled(boolean flag) {
    if (!flag) {
      super.setEnabled(flag);
    } else {
      Collection<Region> regions = lookupObjects(Region.class);
      super.setEnabled(regions.size() > 1);
    }
  }

  protected void performActionOnSurfaceRep(SurfaceRep rep) {
    Collection<Region> regions = lookupObjects(Region.class);
    selectFirstNode();
    new ApplyOperation(getSimulationProcessObject(), rep, regions).execute();
  }

  @StarOperation(title = "Uniting Regions")
  private class ApplyOperation extends SimulationLockOperation {

    private List<Region> regions = null;
    private SurfaceRep rep = null;

    public ApplyOperation(SimulationProcessObject sim, SurfaceRep sr, Collection<Region> regions) {
      super(sim);
      // The copy fixes the region set at construction, so later selection changes do not affect
      // it.
      this.regions = new ArrayList<Region>(regions);
      this.rep = sr;
    }

    protected void performAction() {
      // Any Throwable from the union is sent to the error manager instead of propagating.
      try {
        rep.booleanUniteRegions(regions);
      } catch (Throwable e) {
        NeoErrorManager.getSingleton().notify(e);
      }
    }

  }

}
