/*
 * Adds an empty hub interface boundary next to a selected HubInterfaceBoundary. setEnabled allows
 * the action only when exactly one boundary is in the lookup and that boundary permits another.
 * getTypes then supplies a single NewType whose create() asks the boundary's interface to add an
 * empty boundary, passing the boundary's topology value and its region.
 */
package star.coremodule.actions;

import java.util.Collection;

import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.NewType;

import star.common.HubInterfaceBoundary;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display = "Add Hub Interface Boundary")
public class AddEmptyHubInterfaceBoundaryAction extends NewObjectAction{

    public HelpCtx getHelpCtx() {
        return new HelpCtx(getClass());
    }

    protected String iconResource() {
        return "star/coremodule/actions/icons/InterfacesActionIcon.gif";
    }

    public void setEnabled(boolean enable){
        // A request to disable passes straight through; a request to enable re-checks the
        // selection.
        if (!enable) {
            super.setEnabled(enable);
        } else {
            Collection<HubInterfaceBoundary> bnds = lookupObjects(HubInterfaceBoundary.class);

            boolean enabled = true;

            // Zero or several boundaries disable the action, e.g. two selected boundaries give
            // false.
            if (bnds.size() != 1) {
                enabled = false;
            } else {
                HubInterfaceBoundary bnd = bnds.iterator().next();
                enabled = bnd.allowAdditionalHubInterfaceBoundary();
            }
            super.setEnabled(enabled);
        }
    }

    protected NewType[] getTypes() {

        // The collection must not be empty: the NewType constructor calls next() on it, which
        // throws for an empty collection.
        Collection<HubInterfaceBoundary> bnds = lookupObjects(HubInterfaceBoundary.class);
        NewType[] newTypes = new NewType[] {new HubInterfaceBoundaryType (bnds)};
        return newTypes;
    }

    @StarField("Hub Interface Boundary")
    private static final String HUB_INTERFACE_BOUNDARY_NAME =
        Localizer.getField("HUB_INTERFACE_BOUNDARY_NAME");

    private class HubInterfaceBoundaryType extends NewType {

        private HubInterfaceBoundary _bnd;

        protected HubInterfaceBoundaryType(Collection<HubInterfaceBoundary> bnds){
            _bnd = bnds.iterator().next();
        }

        public HelpCtx getHelpCtx() {
            // The help ID is "New" followed by the localized name.
            return new HelpCtx("New"+getName());
        }

        public String getName() {
            return HUB_INTERFACE_BOUNDARY_NAME;
        }

        public void create() {
            _bnd.getInterface().addEmptyHubInterfaceBoundary(_bnd.getToplogyEnum().getValue(),
                                                             _bnd.getRegion());
        }
    }
}
