/*
 * Creates a new surface segment in the region of the selected part surfaces, asks the user for its
 * name, fills it with those surfaces and then selects it in the simulation tree. Both enablement
 * and the default name rely on findUsefulPartSurface.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.List;

import star.base.neo.NeoGui;
import star.common.PartSurface;
import star.common.Region;
import star.common.SurfaceSegment;
import star.common.ui.SimulationProcessNode;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@StarAction(display = "New...")
public class AssignPartSurfaceToNewSurfaceSegmentAction
    extends ActiveSimulationAction
{
    public AssignPartSurfaceToNewSurfaceSegmentAction() {
    }

    @StarField("New Segment")
    public final String NEW_SEGMENT = Localizer.getField("NEW_SEGMENT");
    @StarField("New Segment Name")
    public final String NEW_SEGMENT_NAME = Localizer.getField("NEW_SEGMENT_NAME");


    @Override
    public void setEnabled(boolean enabled)
    {
        // Enabling needs a region that accepts new segments and at least one surface with a
        // boundary that has no dependent interfaces.
        if (!enabled)
        {
            super.setEnabled(enabled);
        }
        else
        {
            Region reg = PartSurface.getRegionFromSurfaces(lookupObjects(PartSurface.class));

            super.setEnabled(reg != null && reg.getSegmentManager().addSegmentIsValid() &&
                AssignPartSurfaceToSurfaceSegmentAction.findUsefulPartSurface(lookupObjects(PartSurface.class)) != null);
        }
    }

    @Override
    public void performAction()
    {
        // Copied into a List so that findUsefulPartSurface and setObjects receive the same
        // snapshot.
        List<PartSurface> surfaces = new ArrayList<PartSurface>(lookupObjects(PartSurface.class));
        Region region = PartSurface.getRegionFromSurfaces(surfaces);
        // The first surface that findUsefulPartSurface accepts supplies the default name and also
        // decides below whether surfaces are assigned.
        PartSurface nameSurface = AssignPartSurfaceToSurfaceSegmentAction.findUsefulPartSurface(surfaces);

        // Falls back to "Surface Segment" when no surface qualifies.
        String segmentName = nameSurface != null ? nameSurface.getPresentationName() : "Surface Segment";
        String name = NeoGui.showInputDialog(NEW_SEGMENT_NAME, segmentName, null);
        // An empty name, or no region, ends the action without creating a segment.
        if (region != null && !name.isEmpty()) {
            final SurfaceSegment newSegment = region.getSegmentManager().createEmptySurfaceSegment();
            // The segment manager may return no segment; in that case nothing further happens.
            if (newSegment != null)
            {
                newSegment.setPresentationName(name);
                // When a qualifying surface exists, all selected surfaces are assigned, not only
                // the qualifying one. For example, selecting S1 (no boundary) and S2 (qualifying)
                // puts both into the segment.
                if (nameSurface != null)
                {
                    newSegment.getParts().setObjects(surfaces);
                }
                // Tree selection is queued on the event thread once the segment exists.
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
