/*
 * Creates an empty curve segment in the region of the selected part curves and names it from an
 * input dialog. The dialog is seeded with the first curve's name and the curves are placed in the
 * new segment. The new segment is then selected in the simulation tree on the event thread.
 * Enabling requires a resolved region whose segment manager accepts new segments.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.List;

import star.base.neo.NeoGui;
import star.common.CurveSegment;
import star.common.PartCurve;
import star.common.Region;
import star.common.ui.SimulationProcessNode;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@StarAction(display="New...")
public class AssignPartCurveToNewCurveSegmentAction extends ActiveSimulationAction {

  @StarField("New Segment")
  public final String NEW_SEGMENT = Localizer.getField("NEW_SEGMENT");

  @StarField("New Segment Name")
  public final String NEW_SEGMENT_NAME = Localizer.getField("NEW_SEGMENT_NAME");

  @Override
  public void setEnabled(boolean v) {
    if (!v) {
      super.setEnabled(v);
    } else {
      Region reg = PartCurve.getRegionFromGeometryObjects(lookupObjects(PartCurve.class));
      super.setEnabled(reg != null && reg.getSegmentManager().addSegmentIsValid());
    }
  }

  @Override
  public void performAction() {
    final List<PartCurve> curve = new ArrayList<PartCurve>(lookupObjects(PartCurve.class));
    Region region = PartCurve.getRegionFromGeometryObjects(curve);
    // Default name: "Curve Segment" when no curves are selected, otherwise the first curve's
    // presentation name.
    String segmentName = curve.isEmpty() ? "Curve Segment" : curve.get(0).getPresentationName();
    final String name = NeoGui.showInputDialog(NEW_SEGMENT_NAME, segmentName, null);
    // An empty name, or a selection that resolves to no region, creates nothing even though the
    // dialog was shown.
    if(region != null && !name.isEmpty()) {
      final CurveSegment newSegment = region.getSegmentManager().createEmptyCurveSegment();
      // The manager may return no segment; in that case nothing is named or selected.
      if (newSegment != null) {
        newSegment.setPresentationName(name);
        if (!curve.isEmpty()) {
          newSegment.getParts().setObjects(curve);
        }
        // Tree selection is deferred to the event thread, after the segment exists.
        EdtUtils.invokeLater(new Runnable()
        {
          @Override
          public void run()
          {
            final SimulationProcessNode spn = getSimulationProcessObject().getSimulationProcessNode();
            spn.getSimulationView().selectNode(StarBeanNode.getNode(spn, newSegment));
          }
        });
      }
    }
  }
}
