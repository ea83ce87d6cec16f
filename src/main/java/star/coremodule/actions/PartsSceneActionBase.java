/*
 * Base for the part visibility actions. An action is enabled only when a scene is selected and it
 * belongs to the same simulation as the action's process object. getCurrentScene gives subclasses
 * the selected scene.
 */
package star.coremodule.actions;

import star.coremodule.SimulationProcessObject;
import star.vis.Scene;
import star.vis.VisRegistry;

public abstract class PartsSceneActionBase extends ActiveSimulationAction {
	
	@Override
	public void setEnabled(boolean enabled) {
		if (!enabled) {
			super.setEnabled(enabled);
		} else {
			SimulationProcessObject spo = getSimulationProcessObject();
			Scene scene = VisRegistry.getDefault().getSelectedScene();
			boolean simsMatch = false;
			// Simulations are compared by identity; a missing scene or process object leaves the
			// action disabled.
			if (scene != null && spo != null && scene.getSimulation() == spo.getSimulation()) {
				simsMatch = true;
			}
			super.setEnabled(simsMatch && getCurrentScene() != null);
		}
	}
	
	protected Scene getCurrentScene() {
		return VisRegistry.getDefault().getSelectedScene();
	}
}
