/*
 * setEnabled enables the action only for two or more selected boundaries. Each one must be
 * non-null and connected, none may be an interface boundary, all must belong to one region, and
 * together they must pass MeshCommandEnabler. Any exception during these checks disables the
 * action. performActionOnSurfaceRep selects the looked-up node in the simulation view, then runs
 * the intersection on the surface representation under a simulation lock.
 */
package star.meshing.actions;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.openide.nodes.Node;

import star.common.Boundary;
import star.common.InterfaceBoundary;
import star.common.MeshCommandEnabler;
import star.common.Region;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceRep;

/**
 * This action intersects the selected boundaries of a single region.
 */
@StarAction(display = "&Intersect")
public class IntersectBoundariesAction extends SingleSurfaceRepAction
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
      Collection boundaries = lookupObjects(Boundary.class);
      // Fewer than two boundaries leaves nothing to intersect, so the action stays disabled.
      if (boundaries.size() >= 2)
      {
        boolean ok = true;
        // The first boundary's region becomes the reference, and each later boundary must return
        // that same region object.
        Region r = null;
        try
        {
          for (Iterator it = boundaries.iterator(); it.hasNext();)
          {
            Boundary b = (Boundary) it.next();
            if (b == null || !b.isConnected())
            {
              ok = false;
              break;
            }

            if (b instanceof InterfaceBoundary)
            {
              ok = false;
              break;
            }
            if (r == null)
            {
              r = b.getRegion();
            }
            else
            {
              if (b.getRegion() != r)
              {
                ok = false;
                break;
              }
            }
          }
          // The enabler is consulted only when the per-boundary checks passed, because &&
          // short-circuits.
          ok = ok && MeshCommandEnabler.allowCommandsForBoundaries(boundaries);
        }
        catch (Exception ex)
        {
          ok = false;
        }

        super.setEnabled(ok);
      }
      else
      {
        super.setEnabled(false);
      }
    }
  }

  @Override
  protected void performActionOnSurfaceRep(SurfaceRep rep)
  {
    SimulationProcessObject sim = getSimulationProcessObject();
    Collection boundaries = lookupObjects(Boundary.class);
    Node node = lookupObject(Node.class);
    if (node != null)
    {
      sim.getSimulationProcessNode().getSimulationView().selectNode(node);
    }
    new ApplyOperation(sim, rep, boundaries).execute();
  }

  @StarOperation(title = "Intersect boundaries")
  private class ApplyOperation extends SimulationLockOperation
  {
    private Vector _bnds;

    SurfaceRep _rep;

    public ApplyOperation(SimulationProcessObject sim, SurfaceRep rep, Collection boundaries)
    {
      super(sim);
      // The selection is copied into a Vector when the action fires, so later selection changes do
      // not reach the running operation.
      _bnds = new Vector(boundaries);
      _rep = rep;
    }

    protected void performAction()
    {
      _rep.intersectSurfaceBoundaries(_bnds);
    }
  }
}
