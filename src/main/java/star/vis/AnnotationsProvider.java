package star.vis;

import java.util.Collection;

import star.common.Simulation;
import star.common.SourceProvider;

/**
 * A class for providing a list of annotations for sources requiring them.
 */
public class AnnotationsProvider extends SourceProvider {
	/**
	 * Gets the annotations.
	 */
	@Override
	public Collection getAllSources() {
		// The sources are every annotation in the simulation's annotation manager.
		return getSimulation().getAnnotationManager().getObjects();
	}

	/**
	 * Stops observing annotations.
	 */
	@Override
	public void stopObservingManagers() {
		// Without a simulation there is no manager to detach the observer from.
		Simulation sim = getSimulation();
		if (sim != null)
			sim.getAnnotationManager().getChangedObservable().deleteObserver(_sourcesChangedObserver);
	}

	/**
	 * Observe annotations.
	 */
	@Override
	public void startObservingManagers() {
		// Without a simulation no observer is attached.
		Simulation sim = getSimulation();
		if (sim != null)
			sim.getAnnotationManager().getChangedObservable().addObserver(_sourcesChangedObserver);
	}
}
