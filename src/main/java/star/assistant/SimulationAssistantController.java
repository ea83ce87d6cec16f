package star.assistant;

import org.openide.util.Lookup;

import star.common.Simulation;
import star.coremodule.SimulationProcessObject;

/**
 * Interface for Simulation Assistant Controllers that provides APIs to access the
 * functional objects of {@link SimulationAssistant} framework.
 */
public interface SimulationAssistantController {
    
    /**
     * Initialize the controller.
     * @param spo the {@link SimulationProcessObject} for this session
     * @param lookup the {@link Lookup} from which to draw objects from this session
     * @param assistant the assistant definition
     */
    void initializeController(SimulationProcessObject spo, Lookup lookup, SimulationAssistant assistant);
    
    /**
     * Get the {@link SimulationProcessObject} from which the {@link SimulationAssistant} engine
     * can draw predefined objects (e.g. {@link Task}, {@link Condition}, {@link ConditionTrigger}, etc.).
     * @return the bound SimulationProcessObject.
     */
    public SimulationProcessObject getSimulationProcessObject();
    
    
    /**
     * Get the associated {@link Simulation} for this {@link SimulationAssistantController}.
     * @return the bound Simulation.
     */
    public Simulation getSimulation();

    /**
     * Get the {@link Lookup} from which the {@link SimulationAssistant} engine
     * will draw other objects.
     * @return the bound Lookup.
     */
    public Lookup getLookup();

    /**
     * Get the {@link SimulationAssistant} definition for this session.
     * @return assistant the bound SimulationAssistant definition.
     */
    public SimulationAssistant getSimulationAssistant();
}
