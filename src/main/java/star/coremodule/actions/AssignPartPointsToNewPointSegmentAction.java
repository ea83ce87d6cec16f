/*
 * Creates a new point segment in the region of the selected part points, asks the user for its
 * name, fills it with those points and then selects it in the simulation tree.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.List;

import star.base.neo.NeoGui;
import star.common.PartPoint;
import star.common.PointSegment;
import star.common.Region;
import star.common.ui.SimulationProcessNode;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@StarAction(display = "New...")
public class AssignPartPointsToNewPointSegmentAction
    extends ActiveSimulationAction
{
    public AssignPartPointsToNewPointSegmentAction() {
    }

    @StarField("New Segment")
    public final String NEW_SEGMENT = Localizer.getField("NEW_SEGMENT");
    @StarField("New Segment Name")
    public final String NEW_SEGMENT_NAME = Localizer.getField("NEW_SEGMENT_NAME");


    @Override
    public void setEnabled(boolean enabled)
    {
        // Enabling needs the selected points to yield a region whose segment manager allows adding
        // a segment.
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
    public void performAction()
    {
        // Copied into a List so that the first point can supply the default name.
        List<PartPoint> points = new ArrayList<PartPoint>(lookupObjects(PartPoint.class));
        Region region = PartPoint.getRegionFromGeometryObjects(points);

        // The suggested name is the first point's presentation name, or "Point Segment" when
        // nothing is selected.
        String segmentName = points.isEmpty() ? "Point Segment" : points.get(0).getPresentationName();
        String name = NeoGui.showInputDialog(NEW_SEGMENT_NAME, segmentName, null);
        // An empty name, or no region, ends the action without creating a segment.
        if (region != null && !name.isEmpty()) {
            final PointSegment newSegment = region.getSegmentManager().createEmptyPointSegment();
            // The segment manager may return no segment; in that case the action stops here.
            if (newSegment != null)
            {
                newSegment.setPresentationName(name);
                if (!points.isEmpty())
                {
                    // Replaces the new segment's parts with all the selected points. This step is
                    // skipped when none are selected.
                    newSegment.getParts().setObjects(points);
                }
                // Tree selection is queued on the event thread after the segment exists.
                EdtUtils.invokeLater(
                        new Runnable() {
                            public void run() {
                                SimulationProcessNode spn = getSimulationProcessObject().getSimulationProcessNode();
                                spn.getSimulationView().selectNode(StarBeanNode.getNode(spn, newSegment));
                            }
                        }
                );
            }
        }
    }
}
