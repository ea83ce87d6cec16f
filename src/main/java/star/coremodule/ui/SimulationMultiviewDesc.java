/*
 * Describes the simulation tab of a root multiview. The constructor ties a simulation process
 * object to the Simulation identifier, the tab label comes from a localized constant, and the
 * simulation process node is reached by casting the stored root process object back to its
 * simulation type.
 */
package star.coremodule.ui;

import star.annotation.Internal;
import star.common.ui.SimulationProcessNode;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class SimulationMultiviewDesc extends RootMultiviewDesc {

    @StarField("Simulation")
    private static final String DISPLAY_NAME = Localizer.getField("DISPLAY_NAME");

    public SimulationMultiviewDesc(SimulationProcessObject spo) {
        super(spo, MultiviewIdentifier.Simulation);
    }

    @Override
    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    @Internal
    public SimulationProcessNode getSimulationProcessNode() {
        // The cast relies on getRootProcessObject returning the SimulationProcessObject given to
        // the constructor.
        return ((SimulationProcessObject)this.getRootProcessObject()).
                getSimulationProcessNode();
    }
}
