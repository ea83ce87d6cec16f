/*
 * Toolbar action that inverts the one selected plane manager.
 */
package star.coremodule.actions;

import star.locale.annotation.StarAction;
import star.vis.PlaneManagerBase;

@StarAction(display="Invert Planes")
public class InvertPlanesAction extends ActiveSimulationAction {

    public InvertPlanesAction() {
    }

    public void setEnabled(boolean enabled) {
        if (!enabled) {
            super.setEnabled(enabled);
        } else {
            // Enabled only when exactly one plane manager is selected, because performAction looks
            // up a single object.
            super.setEnabled(lookupObjects(PlaneManagerBase.class).size() == 1);
        }
    }

    public void performAction() {
        lookupObject(PlaneManagerBase.class).invert();
    }
}
