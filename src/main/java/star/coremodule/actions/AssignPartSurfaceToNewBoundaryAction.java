/*
 * Creates a boundary in the region found for the highlighted part surfaces, names it from a prompt
 * and adds those surfaces to its part surface group, then selects the new node in the tree. The
 * action is enabled only while getRegionFromSurfaces finds a region for the highlighted surfaces,
 * and performAction checks the region again before creating anything.
 */
package star.coremodule.actions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import star.base.neo.NeoGui;
import star.common.Boundary;
import star.common.PartSurface;
import star.common.Region;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * This class allows the user to create a new {@link Boundary} and assign the selected {@link PartSurface} objects to
 * the new boundary.
 */
@StarAction(display = "New...")
public class AssignPartSurfaceToNewBoundaryAction extends ActiveSimulationAction {

    @StarField("New Boundary")
    public final String NEW_BOUNDARY = Localizer.getField("NEW_BOUNDARY");
    @StarField("New Boundary Name")
    public final String NEW_BOUNDARY_NAME = Localizer.getField("NEW_BOUNDARY_NAME");

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling always passes through, while enabling is granted only when a region is found
        // for the highlighted surfaces.
        if (!enabled)
            super.setEnabled(enabled);
        else
            super.setEnabled(PartSurface.getRegionFromSurfaces(lookupObjects(PartSurface.class)) != null);
    }

    @Override
    public void performAction() {
        List<PartSurface> surfaces = new ArrayList<PartSurface>(lookupObjects(PartSurface.class));
        Region region = PartSurface.getRegionFromSurfaces(surfaces);
        // The first surface's presentation name is the default answer, so at least one surface
        // must be highlighted.
        String name = NeoGui.showInputDialog(NEW_BOUNDARY_NAME, surfaces.get(0).getPresentationName(), null);

        // An empty name skips creation, leaving the region unchanged.
        if (region != null && !name.isEmpty()) {
            final Boundary newBoundary = region.getBoundaryManager().createEmptyBoundary();
            newBoundary.setPresentationName(name);
            newBoundary.getPartSurfaceGroup().addObjects(surfaces);
            // Selecting and expanding the node is deferred to the Swing event queue, so it runs
            // after this action returns.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    StarBeanNode node = StarBeanNode.getNode(getSimulationProcessObject().getSimulationProcessNode(), newBoundary);

                    node.getSimulationView().selectAndExpandNode(node);
                }
            });
        }
    }
}
