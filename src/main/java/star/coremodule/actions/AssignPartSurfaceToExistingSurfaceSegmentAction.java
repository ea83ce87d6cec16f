/*
 * Lets the user choose which existing surface segments of a region hold the selected part
 * surfaces, then adds or removes those surfaces so that membership matches the choice.
 * getDescriptor builds the selector once, records the segments already linked to the surfaces in
 * oldSegments, and preselects them. applySelection diffs the chosen set against that baseline.
 * performAction then selects one changed segment in the tree. Compared with the point version,
 * enablement and descriptor creation also need findUsefulPartSurface to find a surface with a
 * boundary that has no dependent interfaces.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.neo.CsoKeyProvider;
import star.common.FilterModel;
import star.common.PartSurface;
import star.common.Region;
import star.common.SurfaceSegment;
import star.coremodule.StarBeanNode;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;

@StarAction(display = "Existing...")
public class AssignPartSurfaceToExistingSurfaceSegmentAction
    extends AssignExistingObjectsAction<PartSurface>
{
    /**
     * Segments picked in the selector, as resolved from its key providers by applySelection.
     */
    private List<SurfaceSegment> newSegments;
    /**
     * Segments linked to the selected surfaces when the descriptor was built; applySelection uses
     * them as the baseline. They are set only in getDescriptor.
     */
    private List<SurfaceSegment> oldSegments;
    /**
     * Written by applySelection and read by performAction; null means no segment gained or lost
     * surfaces.
     */
    private SurfaceSegment segmentToFocus = null;
        
    public AssignPartSurfaceToExistingSurfaceSegmentAction() {
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Disabling passes straight through. Enabling needs a region that accepts new segments, at
        // least one surface that findUsefulPartSurface accepts, and at least one existing surface
        // segment.
        if (!enabled)
        {
            super.setEnabled(enabled);
        }
        else
        {
            Region region = PartSurface.getRegionFromSurfaces(getObjects());

            super.setEnabled(region != null && region.getSegmentManager().addSegmentIsValid() &&
                AssignPartSurfaceToSurfaceSegmentAction.findUsefulPartSurface(lookupObjects(PartSurface.class)) != null &&
                region.getSegmentManager().getSegmentsOfType(SurfaceSegment.class).size() > 0);
        }
    }

    @Override
    public void performAction() {
        super.performAction();

        // The tree selection is queued on the event thread, so it follows the membership changes
        // made during super.performAction.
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
        // The descriptor is built only when the base class holds none; otherwise the cached one is
        // returned and oldSegments is left as it was.
        if (super.getDescriptor() == null)
        {
            setObjects(null);
            
            Collection<PartSurface> surfaces = getObjects();

            Region region = PartSurface.getRegionFromSurfaces(surfaces);

            // If no surface passes findUsefulPartSurface, no descriptor is built, and null is
            // returned below.
            if (region != null && region.getSegmentManager().addSegmentIsValid() &&
                AssignPartSurfaceToSurfaceSegmentAction.findUsefulPartSurface(surfaces) != null)
            {
                FilterModel filterModel = FilterModel.SurfaceSegmentsInRegionFilterModel;

                // These segments are preselected, so the dialog shows current membership, and
                // applySelection can diff against them.
                oldSegments = region.getSegmentManager().getAllPartsAssociatedSegments(surfaces, SurfaceSegment.class);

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

        Collection<PartSurface> surfaces = getObjects();

        // Example: old {A,B} and new {B,C} give add {C} and remove {A}. Every selected surface is
        // added to C and erased from A, and B is not touched.
        ArrayList<SurfaceSegment> segmentsToAddParts = new ArrayList<SurfaceSegment>(newSegments);
        ArrayList<SurfaceSegment> segmentsToRemoveParts = new ArrayList<SurfaceSegment>(oldSegments);
        segmentsToAddParts.removeAll(oldSegments);
        segmentsToRemoveParts.removeAll(newSegments);

        for (SurfaceSegment addSeg : segmentsToAddParts)
        {
            addSeg.getParts().addObjects(surfaces);
        }
        
        for (SurfaceSegment remSeg : segmentsToRemoveParts)
        {
            remSeg.getParts().eraseObjects(surfaces);
        }
        // Focus goes to the first segment that gained surfaces, else to the first that lost them,
        // else to none. In the example above this is C.
        segmentToFocus = (!segmentsToAddParts.isEmpty()) ? segmentsToAddParts.get(0) :
                         ((!segmentsToRemoveParts.isEmpty()) ? segmentsToRemoveParts.get(0) : null );
    }

    /**
     * Reads the part surfaces from the current lookup on each call.
     */
    protected Collection<PartSurface> getObjects() {
        return lookupObjects(PartSurface.class);
    }
}
