package star.coremodule.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

import star.base.neo.CsoKeyProvider;
import star.common.Boundary;
import star.common.FilterModel;
import star.common.PartSurface;
import star.common.Region;
import star.coremodule.StarBeanNode;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.locale.annotation.StarAction;

/**
 * This class allows the user to assign a {@link PartSurface} to an existing {@link Boundary}.
 */
@StarAction(display = "Existing...")
public class AssignPartSurfaceToExistingBoundaryAction extends AssignExistingObjectsAction<PartSurface> {

    /**
     * This holds the boundaries stored by the latest applySelection. performAction reads it to
     * select the first one in the tree.
     */
    private List<Boundary> boundaries = new ArrayList<Boundary>();

    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled)
            super.setEnabled(enabled);
        else {
            // enable if the selected objects belong to a single region that has at least one boundary
            Region region = PartSurface.getRegionFromSurfaces(getObjects());
            // The action stays disabled when the region has no boundaries, because then there
            // would be nothing to pick.
            super.setEnabled(region != null && !region.getBoundaryManager().getBoundaries().isEmpty());
        }
    }


    @Override
    public void performAction() {
        super.performAction();
        // This is read after super.performAction returns, so it reflects whatever applySelection
        // last stored.
        if (!boundaries.isEmpty()) {
            // Tree selection is queued on the Swing event thread and runs after this method
            // returns.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    StarBeanNode node = StarBeanNode.getNode(getRootProcessObject().getRootProcessNode(), boundaries.get(0));
                    node.getRootObjectView().selectAndExpandNode(node);
                }
            });
        }
    }

    /**
     * The {@link SelectorDescriptor} for the selector in the dialog is based on the {@link PartSurface} objects that have been
     * selected for assignment
     */
    @Override
    public SelectorDescriptor getDescriptor() {
        // The parent keeps the descriptor once it is built. With no single region, none is built
        // and null is returned.
        if (super.getDescriptor() == null) {
            setObjects(null);
            Collection<PartSurface> surfaces = getObjects();
            Region region = PartSurface.getRegionFromSurfaces(surfaces);

            if (region != null) {
                Boundary selected = null;
                FilterModel filterModel = null;

                for (PartSurface surface : surfaces) {
                    // The filter model comes from the first surface only.
                    if (filterModel == null)
                        filterModel = surface.getBoundariesInRegionFilterModel();

                    Boundary boundary = surface.hasBoundary();

                    // selectable if all surfaces have the same boundary assignment
                    if (selected == null) {
                        selected = boundary;

                        // don't compare other surfaces to the selection if the first surface
                        // doesn't have a boundary, break early
                        if (selected != null)
                            continue;
                    } else if (selected == boundary)
                        continue;
                    else
                        selected = null;
                    break;
                }
                super.setDescriptor(new SelectorDescriptor.Builder(getRootObject(), filterModel)
                        .context(region)
                        .selected(selected)
                        .selectionType(ModelDescriptor.SelectionType.Single)
                        .build());
            }
        }
        return super.getDescriptor();
    }

    /**
     * Assign the selected surfaces to the first chosen boundary, or clear their boundary if none was chosen
     */
    @Override
    protected void applySelection(Collection<? extends CsoKeyProvider> keyProviders) {
        // Only the first chosen boundary is used. An empty choice clears the boundary of every
        // selected surface.
        boundaries = SelectorUtils.createObjects(getRootObject(), keyProviders);
        if (boundaries.isEmpty()) {
            for (PartSurface surface : getObjects())
                surface.setBoundary(null);
        } else {
            boundaries.get(0).getPartSurfaceGroup().addObjects(getObjects());
        }
    }

    /**
     * A retrieval of {@link PartSurface} objects that are highlighted.
     */
    @Override
    protected Collection<PartSurface> getObjects() {
        return lookupObjects(PartSurface.class);
    }
}
