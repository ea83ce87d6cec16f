/*
 * Supplies the simulation's leaf geometry parts as sources, and adds or removes the inherited
 * sources-changed observer on the geometry part manager's change observable through the paired
 * start and stop calls.
 */
package star.common;

import java.util.Collection;

public class GeometryPartsProvider extends SourceProvider {
  public GeometryPartsProvider(Simulation sim)
  {
    update(sim);
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  @Override
  public Collection getAllSources()
  {
    // Composite parts are flattened, so only leaf parts become sources.
    return getSimulation().getGeometryPartManager().getLeafParts();
  }

  @Override
  public void stopObservingManagers()
  {
    Simulation sim = getSimulation();
    // With no simulation, there is no manager to detach from.
    if (sim != null)
      sim.getGeometryPartManager().getChangedObservable().deleteObserver(_sourcesChangedObserver);
  }

  @Override
  public void startObservingManagers()
  {
    Simulation sim = getSimulation();
    if (sim != null)
      sim.getGeometryPartManager().getChangedObservable().addObserver(_sourcesChangedObserver);
  }
}
