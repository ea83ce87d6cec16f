/*
 * "Set Segment" menu entry for part surfaces that groups the create-new and choose-existing
 * surface segment actions; its own performAction does nothing. It also holds
 * findUsefulPartSurface, the surface test used for enablement and default naming by all three
 * surface segment actions.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;

import org.openide.util.actions.SystemAction;

import star.common.Boundary;
import star.common.PartSurface;
import star.common.Region;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display = "Set Segment")
public class AssignPartSurfaceToSurfaceSegmentAction
    extends ObjectAssignmentMenuAction
{
    @StarField("Set New Segment...")
    public final String SET_NEW_SEGMENT = Localizer.getField("SET_NEW_SEGMENT");

    public AssignPartSurfaceToSurfaceSegmentAction() {
    }

    @Override
    public void performAction()
    {
    }

    public static PartSurface findUsefulPartSurface(Collection<PartSurface> surfaces) {
        // Scans in iteration order and returns on the first match, so the result depends on the
        // collection's order.
        for (Iterator<PartSurface> it = surfaces.iterator(); it.hasNext();) {
            PartSurface surface = it.next();
            // Only a surface whose boundary exists and has no dependent interfaces counts. An
            // empty collection, or one where no surface matches, yields null.
            Boundary boundary = surface.hasBoundary();
            if (boundary != null && boundary.getDependentInterfaces().isEmpty())
            {
                return surface;
            }
        }

        return null;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Enabling needs a region that accepts new segments and at least one qualifying surface.
        if (!enabled)
        {
            super.setEnabled(enabled);
        }
        else
        {
            Region reg = PartSurface.getRegionFromSurfaces(lookupObjects(PartSurface.class));

            super.setEnabled(reg != null && reg.getSegmentManager().addSegmentIsValid() &&
                findUsefulPartSurface(lookupObjects(PartSurface.class)) != null);
        }
    }

    @Override
    protected String getTitle() {
        return SET_NEW_SEGMENT;
    }

    /**
     * Returns the shared SystemAction instance that creates a new surface segment.
     */
    @Override
    protected ActiveRootAction getNewAction() {
        return SystemAction.get(AssignPartSurfaceToNewSurfaceSegmentAction.class);
    }

    /**
     * Returns the shared SystemAction instance that edits membership in existing surface segments.
     */
    @Override
    protected AssignExistingObjectsAction getExistingAction() {
        return SystemAction.get(AssignPartSurfaceToExistingSurfaceSegmentAction.class);
    }
}
