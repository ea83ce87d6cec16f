/*
 * Gives the simulation multiview a root object view that wraps its process object in a
 * SimulationCookie. After the base load, the view is wired to the simulation's scene and plot
 * managers so that node events reach both.
 */
package star.coremodule.ui;

import star.common.Simulation;
import star.common.ui.SimulationProcessNode;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.actions.RootObjectCookie;
import star.coremodule.actions.SimulationCookie;

/**
 * Simulation view that is used within the simulation multiview.
 */
public class SimulationView extends RootObjectView implements SimulationProcessObjectProvider {

    public SimulationView(SimulationProcessNode simulationNode) {
        super(simulationNode);
    }

    @Override
    protected RootObjectCookie createRootCookie(RootProcessObject rpo) {
        return new SimulationCookie((SimulationProcessObject)rpo);
    }

    @Override
    protected String preferredID() {
        return "simulationView";
    }

    @Override
    public void load() {
        super.load();

        // The simulation is reached through the process node's root object, so this runs only
        // after the base load has finished.
        Simulation sim = getSimulationProcessObject().getSimulationProcessNode().
                getRootObjectAs(Simulation.class);

        // Registers this view with the scene manager, and registers the plot manager's selection
        // listener with this view, which links tree nodes to scenes and plots.
        sim.getSceneManager().attachNodeListener(this);
        addNodeListener(sim.getPlotManager().getSelectionListener());
    }

    @Override
    public SimulationProcessObject getSimulationProcessObject() {
        // Class.cast throws ClassCastException, rather than returning null, when the root process
        // object is not a simulation one.
        return SimulationProcessObject.class.cast(getRootProcessObject());
    }
}
