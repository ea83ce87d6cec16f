package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.locale.annotation.StarBean;

/**
 * Base class for Simulation ClientServerObjectManagers, which manages
 * a fixed (typed) set of ClientServerObjects.
 */
@StarBean(display="Simulations", hint="Simulation object manager")
public abstract class SimulationObjectManager<T extends ClientServerObject>
  extends ClientServerObjectManager<T> implements SimulationProvider
{
  /**
   * @param key a key
   */
  public SimulationObjectManager(ClientServerObjectKey key) {
    super(key);
  }
  
  @Override
  public Simulation getSimulation() {
    // This assumes the manager sits directly under the Simulation; any other parent makes the cast
    // fail.
    return (Simulation) getParent();
  }
}
