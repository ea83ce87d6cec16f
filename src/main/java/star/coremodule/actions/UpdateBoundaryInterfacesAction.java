/*
 * Rebuilds interfaces from contacts between parts, using the one-argument region manager update
 * with no explicit interface mode. It is enabled only when the base action is enabled and the
 * simulation's geometry part manager is not empty. Running it builds an ApplyOperation, which
 * captures the parts in its constructor, and then executes it as a simulation lock operation.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.ManagesParts;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Update Boundary-mode Interfaces", hint = "Use contacts between selected parts to add and remove interfaces as needed")
public class UpdateBoundaryInterfacesAction extends ActiveSimulationAction {

    public UpdateBoundaryInterfacesAction() {
        super();
    }

    @Override
    public boolean isEnabled() {
        // The part-manager check runs only after the base check passes, so it reaches the
        // simulation only when the base action reports enabled.
        if (super.isEnabled()) {
            return !getSimulationProcessObject().getSimulation().getGeometryPartManager().isEmpty();
        } else {
            return false;
        }
    }

    @Override
    public void performAction() {
        (new ApplyOperation(getSimulationProcessObject())).execute();
    }

    @StarOperation(title = "Update Interfaces")
    private class ApplyOperation extends SimulationLockOperation {

        /**
         * Filled once, at construction, and then read by performAction.
         */
        private Collection<ManagesParts> _parts;

        public ApplyOperation(SimulationProcessObject sim) {
            super(sim);
            // The lookup runs when the operation is built inside performAction, before execute, so
            // the collection is fixed before the locked body runs.
            _parts = UpdateBoundaryInterfacesAction.this.lookupObjects(ManagesParts.class);
        }

        @Override
        protected void performAction() {
            // Passes the captured collection unchanged to the region manager.
            getSimulation().getRegionManager().updateInterfacesFromPartContacts(_parts);
        }
    }
}
