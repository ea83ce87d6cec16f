/*
 * Highlight action that marks the selected parts in the currently selected scene. setEnabled
 * allows it only when highlight mode is off, the selection holds at least one highlightable
 * object, a scene is selected, and that scene belongs to the same simulation as the active
 * process. Subclasses change the first two tests by overriding isHighlight and
 * hasHighlightableParts. performAction then hands every selected Node to the scene in one call.
 */
package star.coremodule.actions;

import java.util.Collection;

import org.openide.nodes.Node;

import star.common.CellSet;
import star.common.FeatureCurve;
import star.common.GeometryPart;
import star.common.ImportedSurface;
import star.common.ImportedVolume;
import star.common.ModelPart;
import star.common.NamedPartGroup;
import star.common.Part;
import star.common.PartContact;
import star.common.PartCurve;
import star.common.PartPoint;
import star.common.PartSurface;
import star.common.PartSurfaceContact;
import star.common.ParticleTracks;
import star.common.Simulation;
import star.common.SupportsHighlightAction;
import star.common.ui.GOProxyFolderNode;
import star.coremodule.SimulationProcessObject;
import star.coremodule.services.VisSettings;
import star.locale.annotation.StarAction;
import star.meshing.VolumeSource;
import star.vis.Actor;
import star.vis.Scene;
import star.vis.VisRegistry;

@StarAction(display = "Highlight")
public class HighlightPartCurrentSceneAction extends ActiveSimulationAction {

	/** Default constructor */
	public HighlightPartCurrentSceneAction() {
		super();
	}

	/**
	 * Sets if the action is enabled. This will enable the action when there are
	 * displayable parts
	 * 
	 * @param v
	 *            <p>true</p> enables the action and <p>false</p> disables the
	 *            action
	 */
	public void setEnabled(boolean v) {
		if (!v)
			super.setEnabled(v);
		else {
			// Makes sure the scene's simulation and the selected simulation match
			SimulationProcessObject simulationProcessObject = getSimulationProcessObject();
			Scene scene = VisRegistry.getDefault().getSelectedScene();
			boolean simsMatch = true;
			// With no selected scene simsMatch stays true, but haveCurrentScene then disables the
			// action anyway. Simulations are compared by identity, and with no process object
			// processSimulation is null, so a scene that has a simulation counts as a mismatch.
			if (scene != null) {
				Simulation sceneSimulation = scene.getSimulation();
				Simulation processSimulation = (simulationProcessObject != null) ? simulationProcessObject
						.getSimulation() : null;
						if (sceneSimulation != processSimulation)
							simsMatch = false;
			}

			// The && chain short-circuits, so the many lookups in hasHighlightableParts run only
			// when highlighting is not already on.
			super.setEnabled(!isHighlight() && hasHighlightableParts() && haveCurrentScene()
					&& simsMatch);
		}
	}

	public boolean hasHighlightableParts() {
		// Returns true as soon as one listed type has a selected instance; for example, a lone
		// PartSurface selection stops at the tenth lookup.
		return !lookupObjects(ModelPart.class).isEmpty()
				|| !lookupObjects(Part.class).isEmpty()
				|| !lookupObjects(Actor.class).isEmpty()
				|| !lookupObjects(FeatureCurve.class).isEmpty()
				|| !lookupObjects(CellSet.class).isEmpty()
				|| !lookupObjects(VolumeSource.class).isEmpty()
				|| !lookupObjects(ParticleTracks.class).isEmpty()
				|| !lookupObjects(ImportedSurface.class).isEmpty()
				|| !lookupObjects(ImportedVolume.class).isEmpty()
				|| !lookupObjects(PartSurface.class).isEmpty()
				|| !lookupObjects(PartCurve.class).isEmpty()
				|| !lookupObjects(PartPoint.class).isEmpty()
				|| !lookupObjects(GeometryPart.class).isEmpty()
				|| !lookupObjects(PartSurfaceContact.class).isEmpty()
				|| !lookupObjects(PartContact.class).isEmpty()
				|| !lookupObjects(NamedPartGroup.class).isEmpty()
				|| !lookupObjects(GOProxyFolderNode.class).isEmpty()
				|| !lookupObjects(SupportsHighlightAction.class).isEmpty();
	}

	private boolean haveCurrentScene() {
		return VisRegistry.getDefault().getSelectedScene() != null;
	}

	/**
	 * Overridden in {@link HighlightAnalysisReportCurrentSceneAction}
	 */
	protected boolean isHighlight() {
		return VisSettings.getDefault().isHighlight();
	}

	public void performAction() {
		// highlight the parts
		Scene scene = VisRegistry.getDefault().getSelectedScene();
		// Collects every selected Node, not only the types tested in hasHighlightableParts, and
		// passes them to the scene as one array.
		Collection nodes = lookupObjects(Node.class);
		if (scene != null) {
			scene.highlightPart((Node[]) nodes.toArray(new Node[0]));
		}
	}

}
