/*
 * Lets the user pick any number of existing curve segments for the selected part curves, then
 * changes segment membership to match the pick. getDescriptor builds a multiple-selection selector
 * seeded with the segments that already hold the curves, and keeps that list in oldSegments.
 * applySelection compares the picked segments with oldSegments, adds the curves to new ones,
 * erases them from dropped ones, and records one segment to focus. performAction then selects that
 * segment in the tree on the event thread. getDescriptor must have run before applySelection,
 * because the comparison reads oldSegments.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.neo.CsoKeyProvider;
import star.common.CurveSegment;
import star.common.FilterModel;
import star.common.PartCurve;
import star.common.Region;
import star.coremodule.StarBeanNode;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;

@StarAction(display="Existing...")
public class AssignPartCurveToExistingCurveSegmentAction extends AssignExistingObjectsAction<PartCurve> {

  /**
   * Segments picked in the last applied selection, rebuilt on every call.
   */
  private List<CurveSegment> newSegments;
  /**
   * Segments that held the curves when the selector was built; this is the baseline for the add
   * and remove differences.
   */
  private List<CurveSegment> oldSegments;

  // segment selected in the tree once the action has been performed
  private CurveSegment segmentToFocus = null;

  @Override
  public void setEnabled(boolean v) {
    if(!v) {
      super.setEnabled(v);
    } else {
      // Beyond the parent menu's test, the region must already contain at least one curve segment,
      // since there would be nothing to pick otherwise.
      Region region = PartCurve.getRegionFromGeometryObjects(getObjects());
      super.setEnabled(region != null
        && region.getSegmentManager().addSegmentIsValid()
        && !region.getSegmentManager().getSegmentsOfType(CurveSegment.class).isEmpty());
    }
  }

  @Override
  public void performAction() {
    super.performAction();
    // Stays null when the pick matched the old membership, so the tree is left alone.
    if(segmentToFocus != null) {
      EdtUtils.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          StarBeanNode node = StarBeanNode.getNode(getRootProcessObject().getRootProcessNode(), segmentToFocus);
          node.getRootObjectView().selectAndExpandNode(node);
        }
      });
    }
  }

  @Override
  public SelectorDescriptor getDescriptor() {
    if(super.getDescriptor() == null) {
      setObjects(null);
      Collection<PartCurve> curves = getObjects();
      Region region = PartCurve.getRegionFromGeometryObjects(curves);
      if(region != null && region.getSegmentManager().addSegmentIsValid()) {
        FilterModel filterModel = FilterModel.CurveSegmentsInRegionFilterModel;
        // These segments are preselected, so an unchanged dialog produces empty differences and no
        // edits.
        oldSegments = region.getSegmentManager().getAllPartsAssociatedSegments(curves, CurveSegment.class);
        super.setDescriptor(new SelectorDescriptor.Builder(getRootObject(), filterModel)
            .context(region)
            .selected(oldSegments)
            .selectionType(ModelDescriptor.SelectionType.Multiple)
            .build());
      }
    }

    return super.getDescriptor();
  }

  @Override
  protected void applySelection(Collection<? extends CsoKeyProvider> keyProviders) {
    newSegments = SelectorUtils.createObjects(getRootObject(), keyProviders);

    Collection<PartCurve> curves = getObjects();

    ArrayList<CurveSegment> segmentsToAddParts = new ArrayList<CurveSegment>(newSegments);
    ArrayList<CurveSegment> segmentsToRemoveParts = new ArrayList<CurveSegment>(oldSegments);

    // Set differences. For example, old {A,B} and new {B,C} give add {C} and remove {A}, and B,
    // present in both, is left untouched.
    segmentsToAddParts.removeAll(oldSegments);
    segmentsToRemoveParts.removeAll(newSegments);

    for (CurveSegment addSeg : segmentsToAddParts) {
      addSeg.getParts().addObjects(curves);
    }

    for (CurveSegment remSeg : segmentsToRemoveParts) {
      remSeg.getParts().eraseObjects(curves);
    }

    // Prefers the first segment that gained curves, otherwise the first that lost them. In the
    // example above that is C; if nothing changed, the value is null.
    segmentToFocus = !segmentsToAddParts.isEmpty() ? segmentsToAddParts.get(0) :
                     !segmentsToRemoveParts.isEmpty() ? segmentsToRemoveParts.get(0) : null;
  }

  @Override
  protected Collection<PartCurve> getObjects() {
    return lookupObjects(PartCurve.class);
  }
}
