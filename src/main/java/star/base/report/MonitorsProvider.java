/*
 * Supplies the simulation's monitors as selection candidates and attaches the inherited
 * sources-changed observer to the monitor manager's change notifications. Without a simulation it
 * returns an empty set and observes nothing.
 */
package star.base.report;

import java.util.Collection;
import java.util.Collections;

import star.common.Simulation;
import star.common.SourceProvider;

public class MonitorsProvider
  extends SourceProvider {
  
  public MonitorsProvider() {
  }

  @Override
  public Collection getAllSources() {
    Simulation sim = getSimulation();
    if( sim != null ) {
      return sim.getMonitorManager().getMonitors();
    }
    else {
      // Collections.EMPTY_SET is immutable, so callers must not add to the result.
      return Collections.EMPTY_SET;
    }
  }

  @Override
  public void stopObservingManagers() {
    Simulation sim = getSimulation();
    if( sim != null ) {
      // Removes the observer from the current simulation's monitor manager; this matches
      // startObservingManagers only while both calls see the same simulation.
      sim.getMonitorManager().getChangedObservable().deleteObserver(_sourcesChangedObserver);
    }
  }

  @Override
  public void startObservingManagers() {
    Simulation sim = getSimulation();
    if( sim != null ) {
      sim.getMonitorManager().getChangedObservable().addObserver(_sourcesChangedObserver);
    }
  }
}
