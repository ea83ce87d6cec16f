/*
 * Replaces the selected regions with their boolean intersection on the surface representation. The
 * action is enabled only with more than one region selected. It selects the first node, copies the
 * regions and runs the intersection under a simulation lock. Any error goes to the error manager
 * instead of escaping.
 */
package star.meshing.actions;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.NeoErrorManager;
import star.common.Region;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceRep;

@StarAction(display = "Intersect Regions", hint = "Intersect the selected regions so that the resulting region is the boolean intersection of all selected regions")
public class IntersectRegionsAction extends SingleSurfaceRepAction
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
      Collection<Region> regions = lookupObjects(Region.class);
      // One region alone has nothing to intersect with, so two is the minimum.
      super.setEnabled(regions.size() > 1);
    }
  }

  @Override
  protected void performActionOnSurfaceRep(SurfaceRep rep)
  {
    Collection<Region> regions = lookupObjects(Region.class);
    selectFirstNode();
    new ApplyOperation(getSimulationProcessObject(), rep, regions).execute();
  }

  @StarOperation(title = "Intersecting Regions")
  private class ApplyOperation extends SimulationLockOperation
  {
    private Vector<Region> regions;

    private SurfaceRep rep;

    public ApplyOperation(SimulationProcessObject sim, SurfaceRep sr, Collection<Region> c)
    {
      super(sim);
      // The regions are copied when the action fires, so the operation works on that fixed set.
      regions = new Vector<Region>(c);
      rep = sr;
    }

    protected void performAction()
    {
      try
      {
        rep.booleanIntersectRegions(regions);
      }
      catch (Throwable e)
      {
        NeoErrorManager.getSingleton().notify(e);
      }
    }
  }
}
