/*
 * Source provider whose sources are all of the simulation's parts, collected by
 * PartsProviderUtilities.getAllSources. While observing, the shared sources-changed observer is
 * attached to both the part manager and the region manager, so a change to either is reported;
 * start adds it to both managers and stop removes it from both.
 */
package star.common;

import java.util.Collection;

/**
 * Source provider that supplies all of the parts available
 * in the current simulation.
 */

public class PartsProvider
  extends SourceProvider
{  
  /**
   * @hidden
   */
  public PartsProvider() {
    super();
  }

  /**
   * @hidden
   */
  @Override
  public Collection getAllSources() {
    return PartsProviderUtilities.getAllSources(this.getSimulation());
  }

  /**
   * @hidden
   */
  @Override
  public void stopObservingManagers() {
    final Simulation sim = this.getSimulation();
    // With no simulation there is nothing to watch, and both methods do nothing.
    if (sim != null) {
      sim.getPartManager().getChangedObservable().deleteObserver(_sourcesChangedObserver);
      sim.getRegionManager().getChangedObservable().deleteObserver(_sourcesChangedObserver);
    }
  }

  /**
   * @hidden
   */
  @Override
  public void startObservingManagers() {
    final Simulation sim = this.getSimulation();
    if (sim != null) {
      sim.getPartManager().getChangedObservable().addObserver(_sourcesChangedObserver);
      sim.getRegionManager().getChangedObservable().addObserver(_sourcesChangedObserver);
    }
  }


}
