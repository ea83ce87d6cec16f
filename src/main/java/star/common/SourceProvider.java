/*
 * Base for providers that track one Simulation and publish a change subject for their set of
 * sources; subclasses supply the sources and start or stop watching their managers. update(sim)
 * calls finish on the subject and stops watching, then swaps the simulation and restarts watching,
 * so the stop call still sees the previous simulation.
 */
package star.common;

import java.util.Collection;
import java.util.Collections;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;

public abstract class SourceProvider {
  private Simulation _simulation = null;
  private NeoSubject _sourcesChangedObservable = new NeoSubject();
  protected SourceObserver _sourcesChangedObserver =
      new SourceObserver();

  public Simulation getSimulation() {
    return _simulation;
  }

  public abstract Collection getAllSources();

  public Collection getFixedSources() {
    return Collections.EMPTY_SET;
  }

  public NeoSubject getSourcesChangedObservable() {
    return _sourcesChangedObservable;
  }

  protected void notifySourcesChanged() {
    _sourcesChangedObservable.notifyObservers();
  }

  public void update(Simulation sim) {
    _sourcesChangedObservable.finish();
    stopObservingManagers();
    _simulation = sim;
    startObservingManagers();
  }

  abstract public void stopObservingManagers();

  abstract public void startObservingManagers();

  private class SourceObserver extends NeoObserver {
    @Override
    public void update(NeoSubject o, Object arg) {
      // Change events are dropped while no simulation is set.
      if (_simulation != null)
        notifySourcesChanged();
    }
  }
}
