/*
 * Supplies every coordinate system as a source: the simulation manager's top-level systems,
 * followed by all local systems nested under the lab system. The nested systems are gathered
 * depth-first. Observation is switched on and off by adding or removing the shared
 * changed-observer on the top-level manager only.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

/**
 * The source provider for coordinate systems
 */
public class CoordinateSystemsProvider extends SourceProvider {
    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public Collection getAllSources() {
        // Copies into a new Vector, so callers can change the result without affecting the
        // manager's collection.
        Collection<CoordinateSystem> objects = new Vector<CoordinateSystem>(getSimulation().getCoordinateSystemManager().getObjects());
        CoordinateSystem belowLab = getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
        this.getAllLocalSources(belowLab, objects);
        
        return objects;
    }

    private void getAllLocalSources(CoordinateSystem node, Collection<CoordinateSystem> objects) {
        // Pre-order: each child is added before its own descendants, which come right after it.
        for (CoordinateSystem child : node.getLocalCoordinateSystemManager().getObjects()) {
            objects.add(child);
            child.toString();
            getAllLocalSources(child, objects);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stopObservingManagers() {
      final Simulation sim = getSimulation();
      // With no simulation attached there is no manager to watch, so the call does nothing.
      if (sim != null) {
        sim.getCoordinateSystemManager().getChangedObservable().deleteObserver(_sourcesChangedObserver);
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startObservingManagers() {
      final Simulation sim = getSimulation();
      // Must be balanced by stopObservingManagers on the same simulation, or the observer stays
      // registered.
      if (sim != null) {
        sim.getCoordinateSystemManager().getChangedObservable().addObserver(_sourcesChangedObserver);
      }
    }
}
