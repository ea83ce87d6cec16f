/*
 * Clears the stored solution in the selected regions. Enabling requires a non-empty selection in
 * which the simulation's default finite-volume representation describes every region.
 * performAction copies the current selection into a lock operation that calls the solver manager's
 * clearRegionSolution.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.common.Region;
import star.common.Representation;
import star.common.RepresentationManager;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * An action to clear the solution in individual regions
 */
@StarAction(display = "Clear", hint = "Clear the solution in selected regions")
public class ClearRegionSolutionAction extends ActiveSimulationAction
{

    public void setEnabled(boolean enabled)
    {

        // Disabling passes straight through; only enabling inspects the selected regions.
        if (!enabled) {
            super.setEnabled(enabled);
        } else {
            Collection<Region> c = lookupObjects(Region.class);

            // With no region selected there is nothing to clear.
            if (c.isEmpty()) {
                enabled = false;
            } else {
                RepresentationManager repManager =
                        getSimulationProcessObject().getSimulation().getRepresentationManager();
                Representation rep = repManager.getDefaultFvRepresentation();
                if (rep != null) {
                    // can only clear fv
                    Iterator iterator = c.iterator();
                    while (iterator.hasNext()) {
                        Region r = (Region) iterator.next();
                        // The region itself is tested here, not a boundary's region. The first
                        // region the default representation does not describe stops the loop and
                        // disables the action.
                        if (!rep.describesRegion(r)) {
                            enabled = false;
                            break;
                        }
                    }
                } else {
                    // Without a default finite-volume representation the action stays disabled.
                    enabled = false;
                }
            }
            super.setEnabled(enabled);
        }
    }

    public void performAction()
    {
        SimulationProcessObject sim = getSimulationProcessObject();
        // The selection is read again at run time.
        Collection regs = lookupObjects(Region.class);
        new ApplyOperation(sim, regs).execute();
    }


    @StarOperation(title = "Clearing region")
    private class ApplyOperation extends SimulationLockOperation
    {

        private Vector regions;

        public ApplyOperation(SimulationProcessObject sim, Collection regs)
        {
            super(sim);
            // The operation keeps its own copy of the regions, independent of later selection
            // changes.
            regions = new Vector(regs);
        }
        protected void performAction()
        {
            getSimulation().getSolverManager().clearRegionSolution(regions);
        }
    }
}
