/*
 * Supplies a simulation as a domain, adding it to the parent's properties under the "Simulation"
 * key.
 */
package star.common;

import java.util.Objects;

import star.base.neo.NeoProperty;

public class SimulationDomainProvider extends RootObjectDomainProvider {
  public static final String SIMULATION = "Simulation";

  private Simulation simulation;

  public SimulationDomainProvider(Simulation simulation) {
    super(simulation);
    // Rejects a null simulation with a NullPointerException, so getSimulation never returns null.
    setSimulation(simulation);
  }

  public Simulation getSimulation() {
    return simulation;
  }

  private void setSimulation(Simulation simulation) {
    this.simulation = Objects.requireNonNull(simulation, "simulation may not be null");
  }

  @Override
  protected NeoProperty toProperties() {
    // Starts from the parent's properties and adds the simulation entry on top of them.
    NeoProperty properties = super.toProperties();
    properties.put(SIMULATION, getSimulation());
    return properties;
  }
}
