/*
 * Marker interface for ordered children belonging to a simulation.
 */
package star.common;

public interface SimulationChild extends OrderedChild {
}
