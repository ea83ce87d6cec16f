/*
 * A vertical list of boundaries that each update refills with the boundaries of every region of
 * the given simulation, grouped region by region.
 */
package star.coremodule.ui;

import java.util.Vector;

import javax.swing.event.ListSelectionListener;

import star.common.Boundary;
import star.common.Region;
import star.common.Simulation;
import star.locale.annotation.StarList;

@StarList(name = "Boundaries", mnemonic = 'B')
public class BoundarySelector
        extends LocalizedVerticalList
        implements SimulationDependent {

    public BoundarySelector() {
        super(true);
    }

    public BoundarySelector(boolean named) {
        super(named ? "" : null, true);
    }

    public BoundarySelector(ListSelectionListener selectedAction) {
        super(selectedAction, true);
    }

    @Override
    public void update(Simulation sim) {
        // Items are replaced rather than appended, so boundaries of removed regions disappear on
        // the next update.
        Vector<Boundary> boundaries = new Vector<>();

        for (Region region : sim.getRegionManager().getRegions()) {
            boundaries.addAll(region.getBoundaryManager().getBoundaries());
        }

        replaceItemsWith(boundaries);
    }
}
