package star.common;

import java.util.Collection;

/**
 * A SourceProvider for constructing TableDataSources and PlotSources for volume shapes.
 */
public class VolumeShapesProvider extends SourceProvider {
    /**
     * Implementation of getAllSources specifically for volume shapes.
     *
     * @return A collection of all volume shape sources.
     */
    @Override
    public Collection getAllSources() {
        // Unlike the observer methods, this does not guard against a null simulation, so it should
        // only be called while the provider has one.
        return getSimulation().getVolumeShapeManager().getObjects();
    }

    /**
     * Remove the observers on all managers of this provider.
     */
    @Override
    public void stopObservingManagers() {
        Simulation sim = getSimulation();
        // Without a simulation there is no manager to detach from, so the call does nothing.
        // Calling it twice is harmless.
        if (sim != null) {
            sim.getVolumeShapeManager().getChangedObservable().deleteObserver(_sourcesChangedObserver);
        }
    }

    /**
     * Start observing the managers of this provider; observers monitor managers for object removal and addition.
     */
    @Override
    public void startObservingManagers() {
        Simulation sim = getSimulation();
        // Does nothing when no simulation is attached. In that case no additions or removals are
        // reported until this is called again.
        if (sim != null) {
            sim.getVolumeShapeManager().getChangedObservable().addObserver(_sourcesChangedObserver);
        }
    }
}
