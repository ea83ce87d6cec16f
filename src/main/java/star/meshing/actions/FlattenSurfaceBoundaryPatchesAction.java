/*
 * Flattens the boundary patches of every selected surface representation under a simulation lock.
 * The action extends ActiveSimulationAction rather than the single-representation base. It is
 * enabled when one or more SurfaceRep objects are selected, and it hands the work to an inner
 * operation.
 */
package star.meshing.actions;

import java.util.Collection;
import java.util.Iterator;

import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceRep;

@StarAction(display = "Flatten Surface Boundary Patches")
public class FlattenSurfaceBoundaryPatchesAction extends ActiveSimulationAction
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
      Collection reps = lookupObjects(SurfaceRep.class);
      super.setEnabled(reps.size() > 0);
    }
  }

  @Override
  public void performAction()
  {
    // execute hands control to SimulationLockOperation, which calls the inner performAction below.
    new ApplyOperation(getSimulationProcessObject()).execute();
  }

  @StarOperation(title = "Flattening Boundary Patches")
  private class ApplyOperation extends SimulationLockOperation
  {
    public ApplyOperation(SimulationProcessObject sim)
    {
      super(sim);
    }

    protected void performAction()
    {
      // The selection is read from the enclosing action's lookup when the operation runs, not
      // captured when the action fired.
      Collection reps = FlattenSurfaceBoundaryPatchesAction.this.lookupObjects(SurfaceRep.class);
      Iterator it = reps.iterator();
      while (it.hasNext())
      {
        SurfaceRep rep = (SurfaceRep) it.next();
        // Representations are flattened one after another; an exception from one stops the loop
        // for the rest.
        rep.flattenBoundaryPatches();
      }
    }
  }
}
