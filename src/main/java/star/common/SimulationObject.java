package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.locale.annotation.StarBean;

/**
 * An abstract class representing objects associated with a simulation.
 */
@StarBean(display="Simulation",hint="Simulation object")
public abstract class SimulationObject extends NamedObject implements SimulationProvider
{
  protected SimulationObject(ClientServerObjectKey key) {
    super(key);
  }
  
  public RootObject getRootObject() {
    // For every simulation object, the root object is its simulation.
    return getSimulation();
  }
  
  /**
   * @return the simulation containing this ClientServerObject
   */
  @Override
  public Simulation getSimulation() {
    // The simulation is found through Simulation.getInstance, not by walking the parent chain.
    return Simulation.getInstance(this);
  }
}
