package star.coremodule.actions;

import org.openide.util.actions.SystemAction;

import star.common.PartSurface;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * This class allows the user to assign a {@link PartSurface} to an existing {@link Boundary} or
 * to a newly created {@link Boundary}
 * <p>
 * It handles selecting the mode of assignment, to new or existing boundaries, through {@link ObjectAssignmentMenuAction}.
 */
@StarAction(display = "Set Boundary")
public class AssignPartSurfaceToBoundaryAction extends ObjectAssignmentMenuAction {

    @StarField("Set New Boundary...")
    public final String SET_NEW_BOUNDARY = Localizer.getField("SET_NEW_BOUNDARY");

    @Override
    public void performAction() {
    }

    /**
     * In addition to the properties of parent class that determine the enablement of this
     * action, require that the selected {@link PartSurface} belongs to a {@link Region}
     */
    @Override
    public void setEnabled(boolean enabled) {
        // A request to disable always goes through. A request to enable succeeds only when the
        // selected surfaces resolve to a single region.
        if (!enabled)
            super.setEnabled(enabled);
        else
            super.setEnabled(PartSurface.getRegionFromSurfaces(lookupObjects(PartSurface.class)) != null);
    }

    @Override
    protected String getTitle() {
        // The menu title reuses the new-boundary label.
        return SET_NEW_BOUNDARY;
    }

    @Override
    protected ActiveRootAction getNewAction() {
        // SystemAction.get returns the shared instance, so each call gives back the same
        // sub-action objects.
        return (ActiveRootAction) SystemAction.get(AssignPartSurfaceToNewBoundaryAction.class);
    }

    @Override
    protected AssignExistingObjectsAction getExistingAction() {
        return (AssignExistingObjectsAction) SystemAction.get(AssignPartSurfaceToExistingBoundaryAction.class);
    }

}
