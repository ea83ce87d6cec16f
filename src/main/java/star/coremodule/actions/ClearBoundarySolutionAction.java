/*
 * Clears the stored solution on the selected boundaries. Enabling requires a non-empty selection
 * in which every boundary's region is described by the simulation's default finite-volume
 * representation. performAction reads the selection again and hands a copy to a lock operation
 * that calls the solver manager's clearBoundarySolution.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import star.common.Boundary;
import star.common.Representation;
import star.common.RepresentationManager;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * An action to clear the solution of individual boundaries
 */
@StarAction(display = "Clear", hint = "Clear the solution in selected boundaries")
public class ClearBoundarySolutionAction extends ActiveSimulationAction
{
    /**
     *  If the action is "enabled" via the GUI
     */
    public void setEnabled(boolean enabled)
    {
        // Disabling needs no checks; only enabling looks at the selection.
        if (!enabled) {
            super.setEnabled(enabled);
        } else {
            Collection<Boundary> c = lookupObjects(Boundary.class);

            // An empty selection leaves nothing to clear, so the action is disabled.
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
                        Boundary b = (Boundary) iterator.next();
                        // One boundary outside the default representation disables the whole
                        // action. For example, with two boundaries where the second lies in a
                        // region the representation does not describe, the loop stops there and
                        // enabled becomes false.
                        if (!rep.describesRegion(b.getRegion())) {
                            enabled = false;
                            break;
                        }
                    }
                } else {
                    // Without a default finite-volume representation no boundary can qualify.
                    enabled = false;
                }
            }
            super.setEnabled(enabled);
        }
    }

    public void performAction()
    {
        SimulationProcessObject sim = getSimulationProcessObject();
        // The selection is read again when the action runs, not taken from the enable check.
        Collection bnds = lookupObjects(Boundary.class);
        new ApplyOperation(sim, bnds).execute();
    }


    @StarOperation(title = "Clearing boundary")
    private class ApplyOperation extends SimulationLockOperation
    {
        private Vector _nodes;

        public ApplyOperation(SimulationProcessObject sim, Collection bnds)
        {
            super(sim);
            // The boundaries are copied into the operation's own Vector, so later changes to the
            // selection do not alter what gets cleared.
            _nodes = new Vector(bnds);
        }
        protected void performAction()
        {
            getSimulation().getSolverManager().clearBoundarySolution(_nodes);
        }
    }
}
