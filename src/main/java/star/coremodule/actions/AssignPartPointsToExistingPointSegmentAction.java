/*
 * Lets the user choose which existing point segments of a region hold the selected part points,
 * then adds or removes those points so that membership matches the choice. getDescriptor builds
 * the selector once, records the segments already linked to the points in oldSegments, and
 * preselects them. applySelection compares the chosen segments with oldSegments and remembers one
 * changed segment. performAction then selects that segment in the tree. oldSegments is set only in
 * getDescriptor, so applySelection relies on getDescriptor having run first.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.neo.CsoKeyProvider;
import star.common.FilterModel;
import star.common.PartPoint;
import star.common.PointSegment;
import star.common.Region;
import star.coremodule.StarBeanNode;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;

@StarAction(display = "Existing...")
public class AssignPartPointsToExistingPointSegmentAction
    extends AssignExistingObjectsAction<PartPoint>
{
    /**
     * Segments picked in the selector, as resolved from its key providers by applySelection.
     */
    private List<PointSegment> newSegments;
    /**
     * Segments linked to the selected points when the descriptor was built; this is the baseline
     * that applySelection compares against.
     */
    private List<PointSegment> oldSegments;
    /**
     * Set by applySelection and read by performAction after the base flow; null means no segment
     * gained or lost points.
     */
    private PointSegment segmentToFocus = null;
    
    public AssignPartPointsToExistingPointSegmentAction() {
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Disabling passes straight through. Enabling needs a region that accepts new segments and
        // already holds at least one point segment, since otherwise there is nothing to choose
        // from.
        if (!enabled)
        {
            super.setEnabled(enabled);
        }
        else
        {
            Region region = PartPoint.getRegionFromGeometryObjects(getObjects());
            super.setEnabled(region != null && region.getSegmentManager().addSegmentIsValid()
                             && region.getSegmentManager().getSegmentsOfType(PointSegment.class).size() > 0);
        }
    }

    @Override
    public void performAction()
    {
        super.performAction();

        // The tree selection is queued for later on the event thread, so it runs after the segment
        // changes made during super.performAction.
        if (segmentToFocus != null) EdtUtils.invokeLater(
            new Runnable() {
                public void run() {
                    StarBeanNode node = StarBeanNode.getNode(getRootProcessObject().getRootProcessNode(),
                                                             segmentToFocus);
                    node.getRootObjectView().selectAndExpandNode(node);
                }
            }
        );
    }

    @Override
    public SelectorDescriptor getDescriptor()
    {
        // The descriptor is built only when the base class holds none, so a cached descriptor and
        // its oldSegments are reused until it is cleared.
        if (super.getDescriptor() == null)
        {
            setObjects(null);

            Collection<PartPoint> points = getObjects();

            Region region = PartPoint.getRegionFromGeometryObjects(points);

            // Without a suitable region no descriptor is set, and null is returned from the line
            // below.
            if (region != null && region.getSegmentManager().addSegmentIsValid())
            {
                FilterModel filterModel = FilterModel.PointSegmentsInRegionFilterModel;
                // These segments are preselected, so the dialog opens showing current membership,
                // and applySelection later diffs against them.
                oldSegments = region.getSegmentManager().getAllPartsAssociatedSegments(points, PointSegment.class);

                super.setDescriptor(new SelectorDescriptor.Builder(getRootObject(), filterModel)
                    .context(region)
                    .selected(oldSegments)
                    .selectionType(ModelDescriptor.SelectionType.Multiple)
                    .build());
            }
        }
        return super.getDescriptor();
    }

    protected void applySelection(Collection<? extends CsoKeyProvider> keyProviders)
    {
        newSegments = SelectorUtils.createObjects(getRootObject(), keyProviders);

        Collection<PartPoint> points = getObjects();

        // Only segments that were added or dropped are touched. For example, old {A,B} and new
        // {B,C} give add {C} and remove {A}, while B keeps its points unchanged.
        ArrayList<PointSegment> segmentsToAddParts = new ArrayList<PointSegment>(newSegments);
        ArrayList<PointSegment> segmentsToRemoveParts = new ArrayList<PointSegment>(oldSegments);
        segmentsToAddParts.removeAll(oldSegments);
        segmentsToRemoveParts.removeAll(newSegments);

        for (PointSegment addSeg : segmentsToAddParts)
        {
            addSeg.getParts().addObjects(points);
        }

        for (PointSegment remSeg : segmentsToRemoveParts)
        {
            remSeg.getParts().eraseObjects(points);
        }

        // Focus goes to the first segment that gained points, else to the first that lost them,
        // else to none. In the example above this is C.
        segmentToFocus = (!segmentsToAddParts.isEmpty()) ? segmentsToAddParts.get(0)
                         : ((!segmentsToRemoveParts.isEmpty()) ? segmentsToRemoveParts.get(0) : null);
    }

    /**
     * Reads the part points from the current lookup on every call, so each caller sees the live
     * selection.
     */
    protected Collection<PartPoint> getObjects() {
        return lookupObjects(PartPoint.class);
    }
}
