package star.vis;

import org.openide.nodes.Node;

import star.common.Simulation;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.StarBeanNode;
import star.vis.ui.AnnotationPropNode;

/**
 * A class to select annotation props given annotations.
 */
public class AnnotationPropSelectHandler {

	/** Singleton object */
	private static AnnotationPropSelectHandler _singleton = null;

	/**
	 * Gets the singleton.
	 * 
	 * @return The singleton.
	 */
	public static AnnotationPropSelectHandler getSingleton() {
		// The instance is created on the first call and then reused.
		if (_singleton == null) {
			_singleton = new AnnotationPropSelectHandler();
		}
		return _singleton;
	}

	/**
	 * Method for handling annotation selection.
	 * 
	 * @param currentScene
	 *            - the current scene
	 * @param selectedProp
	 *            - the selected prop
	 */
	public void handlePropSelection(Scene currentScene, AnnotationProp selectedProp) {
		// Finds the simulation node for the scene's simulation, then selects the prop's node in
		// that simulation's view.
		SimulationProcessNode spn = SimulationProcessNodeManager.getSingleton()
				.getSimulationNode(Simulation.getInstance(currentScene));
		// getPropNodeForProp does the same simulation-node lookup a second time.
		spn.getSimulationView().selectNode(getPropNodeForProp(currentScene, selectedProp));
	}

	/**
	 * Get the node for the annotation corresponding to the prop.
	 * 
	 * @param simNode
	 *            - the simulation node for the simulation
	 * @param aProp
	 *            - the selected annotation prop
	 * @return the node for the annotation corresponding to the prop
	 */
	public Node getAnnotationNodeForProp(SimulationProcessNode simNode, AnnotationProp aProp) {
		Annotation ann = aProp.getAnnotation();
		// Returns the node of the prop's annotation, not the node of the prop.
		return StarBeanNode.getNode(simNode, ann);
	}

	/**
	 * Get the selected annotation prop node.
	 * 
	 * @param containerScene
	 *            - the scene containing the annotation prop
	 * @param aProp
	 *            - the annotation prop
	 * @return the node for the annotation prop
	 */
	public AnnotationPropNode getPropNodeForProp(Scene containerScene, AnnotationProp aProp) {
		SimulationProcessNode spn = SimulationProcessNodeManager.getSingleton()
				.getSimulationNode(Simulation.getInstance(containerScene));
		// The cast requires the node found for a prop to be an AnnotationPropNode.
		return (AnnotationPropNode) StarBeanNode.getNode(spn, aProp);
	}
}
