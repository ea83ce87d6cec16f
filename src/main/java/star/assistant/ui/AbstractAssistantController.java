package star.assistant.ui;

import javax.swing.event.EventListenerList;

import org.openide.util.Lookup;

import star.assistant.SimulationAssistant;
import star.assistant.SimulationAssistantController;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;

/**
 * The base class implementation for {@link SimulationAssistantController}.
 */
public abstract class AbstractAssistantController implements
        SimulationAssistantController {
    /**
     * The simulation process object for which the action will be performed upon.
     */
    protected SimulationProcessObject simObj;
    /**
     * The simulation for which the action will be performed upon.
     */
    protected Simulation simulation;
    /**
     * The action lookup.
     */
    protected Lookup lookup;
    /**
     * The {@link SimulationAssistant} that is controlling this action.
     */
    protected SimulationAssistant simulationAssistant;
    /**
     * The listener list
     */
    protected EventListenerList listenerList;

    /**
     * {@inheritDoc}
     */
    @Override
    public SimulationProcessObject getSimulationProcessObject() {
        return simObj;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Simulation getSimulation() {
        return simulation;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Lookup getLookup() {
        return lookup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SimulationAssistant getSimulationAssistant() {
        return simulationAssistant;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initializeController(SimulationProcessObject simObj,
            Lookup previousLookup, SimulationAssistant assistant) {
        this.simObj = simObj;
        // simObj must be non-null, since the simulation is taken from it here. The lookup is
        // stored as given, so a null previousLookup leaves getLookup() returning null.
        this.simulation = simObj.getSimulation();
        this.lookup = previousLookup;
        // Every field is overwritten, so calling this again rebinds the controller completely.
        this.simulationAssistant = assistant;
    }
}
