/*
 * Does the same job as the boundary-mode action, rebuilding interfaces from contacts between
 * parts, but passes RegionManager.CreateInterfaceMode.CONTACT to the region manager. Enabling
 * follows the same rule: the base action must be enabled and the geometry part manager must not be
 * empty. The operation captures the parts when it is constructed and uses them when it executes
 * under the simulation lock.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.common.ManagesParts;
import star.common.RegionManager;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Update Contact-mode Interfaces", hint = "Use contacts between selected parts to add and remove interfaces as needed")
public class UpdateContactInterfacesAction extends ActiveSimulationAction {

    public UpdateContactInterfacesAction() {
        super();
    }

    @Override
    public boolean isEnabled() {
        // The base check comes first, so the simulation is only queried when the base action
        // reports enabled.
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
        private Collection<ManagesParts> _parts;

        public ApplyOperation(SimulationProcessObject sim) {
            super(sim);
            // The collection is captured here, before execute, and is not looked up again when
            // performAction runs.
            _parts = UpdateContactInterfacesAction.this.lookupObjects(ManagesParts.class);
        }

        @Override
        protected void performAction() {
            // This call differs from the boundary-mode action only by the explicit CONTACT mode
            // argument.
            getSimulation().getRegionManager().updateInterfacesFromPartContacts(_parts, RegionManager.CreateInterfaceMode.CONTACT);
        }
    }
    
}
