/*
 * "Set Segment" menu entry for part points that groups the create-new and choose-existing point
 * segment actions. Its own performAction does nothing; the work happens in the two actions it
 * returns.
 */
package star.coremodule.actions;

import org.openide.util.actions.SystemAction;

import star.common.PartPoint;
import star.common.Region;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display = "Set Segment")
public class AssignPartPointsToPointSegmentAction
    extends ObjectAssignmentMenuAction
{
    @StarField("Set New Segment...")
    public final String SET_NEW_SEGMENT = Localizer.getField("SET_NEW_SEGMENT");

    public AssignPartPointsToPointSegmentAction() {
    }

    @Override
    public void performAction()
    {
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Uses the same region test as the New action; the Existing action adds its own check that
        // at least one point segment exists.
        if (!enabled)
        {
            super.setEnabled(enabled);
        }
        else
        {
            Region reg = PartPoint.getRegionFromGeometryObjects(lookupObjects(PartPoint.class));

            super.setEnabled(reg != null && reg.getSegmentManager().addSegmentIsValid());
        }
    }

    @Override
    protected String getTitle() {
        return SET_NEW_SEGMENT;
    }

    /**
     * Returns the shared SystemAction instance that creates a new point segment.
     */
    @Override
    protected ActiveRootAction getNewAction() {
        return SystemAction.get(AssignPartPointsToNewPointSegmentAction.class);
    }

    /**
     * Returns the shared SystemAction instance that edits membership in existing point segments.
     */
    @Override
    protected AssignExistingObjectsAction getExistingAction() {
        return SystemAction.get(AssignPartPointsToExistingPointSegmentAction.class);
    }
}
