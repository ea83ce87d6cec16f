package star.coremodule.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

import star.common.Boundary;
import star.common.Region;
import star.common.RegionTreeSelectorModel;
import star.common.Simulation;
import star.coremodule.ui.treeselector.SelectorModel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A combo box to select boundaries from.
 */
public class BoundariesComboBox
        extends ClientServerObjectTreeComboBox<Boundary> {

    @StarField("New Boundary")
    private static final String NEW_BOUNDARY = Localizer.getField("NEW_BOUNDARY");

    /**
     * Shared extra entry with an icon. Callers opt in by passing it among the options.
     */
    public static final ExtraOption NewBoundaryOption = new ExtraOption(NEW_BOUNDARY,
            new ImageIcon(ImageUtilities.loadImage("star/coremodule/icons/newBoundaryIcon.gif")));

    /**
     * Collects boundaries region by region in region order. Returns an empty list when there are
     * no regions.
     */
    private static Collection<Boundary> getBoundariesForRegions(
            Collection<? extends Region> regions) {
        ArrayList<Boundary> boundaries = new ArrayList<Boundary>();

        for (Region r : regions) {
            boundaries.addAll(r.getBoundaryManager().getBoundaries());
        }

        return boundaries;
    }

    /**
     * Creates a combo box that lists all boundaries in the passed in Simulation.
     *
     * @param sim
     * @param options combo box options (eg all default, new boundary etc)
     */
    public BoundariesComboBox(Simulation sim, ExtraOption... options) {
        // Lists every boundary of every region in the simulation.
        this(sim, getBoundariesForRegions(sim.getRegionManager().getRegions()), options);
    }

    private static SelectorModel[] makeModelArray(SelectorModel endModel, ExtraOption... options) {
        ArrayList<SelectorModel> models = new ArrayList<SelectorModel>();

        // The extra-options model comes first, and only when options are given, so extra entries
        // appear ahead of the region tree.
        if (options.length > 0) {
            models.add(new ExtraOptionsTreeSelectorModel(options));
        }

        models.add(endModel);
        return models.toArray(new SelectorModel[models.size()]);
    }

    /**
     * Creates a combo box that lists the given collection of boundaries.
     *
     * @param sim
     * @param boundaries   the boundaries to list - this does not have to be all the boundaries in the Sim.
     * @param otherOptions combo box options (eg all default, new boundary etc)
     */
    public BoundariesComboBox(Simulation sim, Collection<? extends Boundary> boundaries,
            ExtraOption... otherOptions) {
        // Both Boundary and ExtraOption objects are selectable, so extra entries can be chosen
        // like boundaries.
        super(Arrays.asList(makeModelArray(new RegionTreeSelectorModel(sim), otherOptions)),
                boundaries,
                new Class[]{Boundary.class, ExtraOption.class}, new Class[]{}, otherOptions);
    }

    public void setBoundaries(Collection<? extends Boundary> parts) {
        setClientServerObjects(parts);
    }

    public void setSelectedBoundary(Boundary prt) {
        setSelectedClientServerObject(prt);
    }

    public Boundary getBoundaryAtIndex(int index) {
        return getClientServerObjectAtIndex(index);
    }
}
