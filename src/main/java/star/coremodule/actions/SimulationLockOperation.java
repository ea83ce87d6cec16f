/*
 * Base for lock operations on a simulation, giving subclasses typed access to the simulation
 * process object and its simulation by casting what the root lock operation holds.
 */
package star.coremodule.actions;

import star.common.Simulation;
import star.coremodule.SimulationProcessObject;

public abstract class SimulationLockOperation extends RootLockOperation
{
  public SimulationLockOperation(SimulationProcessObject simObj)
  {
    super(simObj);
  }

  protected SimulationProcessObject getSimulationProcessObject()
  {
    return (SimulationProcessObject) getRootProcessObject();
  }

  protected Simulation getSimulation()
  {
    return (Simulation) getRootObject();
  }
}
