package star.coremodule;

/**
 * Objects implementing this interface provide a SimulationProcessObject.
 */
@Deprecated
public interface SimulationProcessObjectProvider {
    /**
     * Gets the root process object.
     * @return The root process object.
     */
    RootProcessObject getRootProcessObject();

    /**
     * Return the root process object, if the root type is a simulation.
     * @return The simulation process object.
     */
    @SuppressWarnings("JavaDoc")
    public default SimulationProcessObject getSimulationProcessObject() {
        RootProcessObject rpo = getRootProcessObject();
        // Returns null both for a missing root and for a non-simulation root, so callers cannot
        // tell the two apart.
        if (rpo != null && rpo instanceof SimulationProcessObject)
            return (SimulationProcessObject) rpo;
        return null;
    }
}
