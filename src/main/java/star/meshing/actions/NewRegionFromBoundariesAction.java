/*
 * Creates a new region from the selected boundaries. setEnabled rejects any selection that
 * contains an interface boundary, then requires at least one boundary and approval from
 * MeshCommandEnabler. The operation runs under a simulation lock. It first destroys the default
 * finite-volume representation if one exists, then asks the region manager to build the region,
 * reporting any failure through the error manager.
 */
package star.meshing.actions;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.NeoErrorManager;
import star.common.Boundary;
import star.common.InterfaceBoundary;
import star.common.MeshCommandEnabler;
import star.common.Representation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceRep;

@StarAction(display = "Create New Region from Boundaries")
public class NewRegionFromBoundariesAction extends SingleSurfaceRepAction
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
      Collection<Boundary> boundaries = lookupObjects(Boundary.class);
      // A single interface boundary anywhere in the selection disables the action at once.
      for (Boundary b : boundaries)
      {
        if (b instanceof InterfaceBoundary)
        {
          super.setEnabled(false);
          return;
        }
      }
      // An empty selection gets through the loop but is disabled here by the size check.
      super.setEnabled(boundaries.size() > 0 && MeshCommandEnabler.allowCommandsForBoundaries(boundaries));
    }

  }

  @Override
  protected void performActionOnSurfaceRep(SurfaceRep rep)
  {
    SimulationProcessObject sim = getSimulationProcessObject();
    Collection boundaries = lookupObjects(Boundary.class);
    new ApplyOperation(sim, boundaries).execute();
  }

  @StarOperation(title = "Creating new Region")
  private class ApplyOperation extends SimulationLockOperation
  {
    private Vector bnds;

    public ApplyOperation(SimulationProcessObject sim, Collection boundaries)
    {
      super(sim);
      bnds = new Vector(boundaries);
    }

    protected void performAction()
    {
      try
      {
        // The default finite-volume representation is removed before the region is created; when
        // there is none, region creation goes ahead directly.
        Representation fvRep = getSimulation().getRepresentationManager().getDefaultFvRepresentation();
        if (fvRep != null)
        {
          fvRep.destroy();
        }
        getSimulation().getRegionManager().newRegionFromBoundaries(bnds);
      }
      catch (Throwable e)
      {
        NeoErrorManager.getSingleton().notify(e);
      }
    }
  }
}
