/*
 * Applies the current partition configuration to the mesh of the selected regions. The action is
 * enabled when at least one region is selected, a default FV representation exists, and the
 * simulation runs in parallel. performAction copies the selection into a SimulationLockOperation,
 * which calls repartitionRegions on the partition config manager.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Vector;

import star.common.Region;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Action to apply current partition configuration 
 * to the existing mesh.
 */
@StarAction(display="Repartition Mesh")
public class RepartitionMeshAction extends ActiveSimulationAction {
  
  protected String iconResource() {
    return "star/coremodule/actions/icons/ReorderMeshActionIcon.gif";
  }

  public void setEnabled(boolean enabled) {
    if (!enabled) {
      super.setEnabled(enabled);
    } else {
      Collection regions = lookupObjects(Region.class);
      Simulation sim = getSimulationProcessObject().getSimulation();
      // The conditions short-circuit in order, so with no regions selected the representation and
      // parallel checks are not evaluated.
      super.setEnabled(regions.size() > 0 && 
          sim.getRepresentationManager().getDefaultFvRepresentation() != null &&
          sim.isParallel());

    }
  }


  public void performAction() {
    Collection regions = lookupObjects(Region.class);
    SimulationProcessObject sim = getSimulationProcessObject();
    new ApplyOperation(sim, regions).execute();
  }

  @StarOperation(title="Repartitioning mesh")
  private class ApplyOperation extends SimulationLockOperation {
    private Vector regs;

    public ApplyOperation(SimulationProcessObject sim, Collection regions) {
      super(sim);

      // The regions are copied into a Vector when the operation is built, so later selection
      // changes do not alter what is repartitioned.
      regs = new Vector(regions);
    }
    
    /**
     * Runs inside the lock operation, with the simulation taken from the operation itself.
     */
    protected void performAction() {
      getSimulation().getPartitionConfigManager().
        repartitionRegions(regs);
    }
  }
}
