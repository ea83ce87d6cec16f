/*
 * Submenu action that groups the boundary-mode and contact-mode interface update actions. It
 * offers itself for composite part assemblies unless the assembly contains a dummy part or has no
 * types. It enables itself only when the simulation has geometry parts.
 */
package star.coremodule.actions;

import org.openide.util.actions.SystemAction;

import star.common.CompositePart;
import star.locale.annotation.StarAction;

@StarAction(display = "Update Interfaces")
@SuppressWarnings("serial")
public class UpdateInterfacesAction extends SubMenuAction implements CompositePartAssemblyAction {

    @Override
    public boolean isAvailable(CompositePart.CompositePartAssemblyInfo info) {
        // A dummy part rules the action out before the types are looked at.
        if (info.containsDummyPart()) {
            return false;
        } else {
            return !info.types.isEmpty();
        }
    }

    @Override
    public boolean useIcon() {
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            super.setEnabled(enabled);
        } else {
            // Enabling can be refused even when it is requested, but disabling always goes through
            // without querying the simulation.
            super.setEnabled(!getSimulationProcessObject().getSimulation().getGeometryPartManager().isEmpty());
        }
    }
    
    @Override
    public SystemAction[] getActions() {
        // The order of this array sets the submenu order: boundary mode first, then contact mode.
        return new SystemAction[] {
            SystemAction.get(UpdateBoundaryInterfacesAction.class),
            SystemAction.get(UpdateContactInterfacesAction.class)
        };

    }
}
