/*
 * Resets the planes of every plane manager found in the action's lookup; if none is found, nothing
 * happens.
 */
package star.vis.ui;

import star.coremodule.actions.RootAction;
import star.locale.annotation.StarAction;
import star.vis.PlaneManagerBase;

@StarAction(display = "Reset Planes")
public class ResetClipPlanesAction extends RootAction {
    @Override
    public void performAction() {
        lookupObjects(PlaneManagerBase.class).forEach(PlaneManagerBase::resetPlanes);
    }
}
