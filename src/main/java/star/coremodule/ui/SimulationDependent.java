package star.coremodule.ui;

import star.common.Simulation;

/**
 * Interface to indicate that a class depends on the current state of the objects within
 * the simulation itself.
 */
public interface SimulationDependent {
  /**
   * Implementations refresh from the current state of the given simulation's objects.
   */
  public void update(Simulation simulation);
}
