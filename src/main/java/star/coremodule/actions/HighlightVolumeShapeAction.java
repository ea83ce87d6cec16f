package star.coremodule.actions;

import java.util.Collection;

import org.openide.nodes.Node;

import star.common.Simulation;
import star.common.VolumeShape;
import star.coremodule.SimulationProcessObject;
import star.coremodule.services.VisSettings;
import star.locale.annotation.StarAction;
import star.vis.Scene;
import star.vis.VisRegistry;

/**
 * An action to highlight just volume shape
 */
@StarAction(display = "Highlight")
public class HighlightVolumeShapeAction extends ActiveSimulationAction {

	/**
	 * Sets if the action is enabled. This will enable the action when there are
	 * displayable parts
	 * 
	 * @param enable
	 *            <p>true</p> enables the action and <p>false</p> disables the
	 *            action
	 */
	public void setEnabled(boolean enable) {
		if (!enable)
			super.setEnabled(enable);
		else {
			// Makes sure the scene's simulation and the selected simulation match
			SimulationProcessObject simulationProcessObject = getSimulationProcessObject();
			Scene scene = VisRegistry.getDefault().getSelectedScene();
			boolean simsMatch = true;
			if (scene != null) {
				Simulation sceneSimulation = scene.getSimulation();
				Simulation processSimulation = (simulationProcessObject != null) ? simulationProcessObject
						.getSimulation() : null;
						// A scene belonging to another simulation disables the action. With no
						// process object, any scene simulation counts as a mismatch.
						if (sceneSimulation != processSimulation)
							simsMatch = false;
			}

			// Reads the highlight setting directly, so overriding isHighlight has no effect on
			// this action.
			super.setEnabled(VisSettings.getDefault().isHighlight() == false && hasHighlightableParts()
					&& haveCurrentScene() && simsMatch);
		}
	}

	public boolean hasHighlightableParts() {
		// Only volume shapes enable this action.
		return !lookupObjects(VolumeShape.class).isEmpty();
	}

	private boolean haveCurrentScene() {
		return VisRegistry.getDefault().getSelectedScene() != null;
	}

	public void performAction() {
		// highlight the parts
		Scene scene = VisRegistry.getDefault().getSelectedScene();
		Collection nodes = lookupObjects(Node.class);
		if (scene != null) {
			scene.highlightPart((Node[]) nodes.toArray(new Node[0]));
		}
	}

}
