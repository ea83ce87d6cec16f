package star.common.ui;

import java.beans.IntrospectionException;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.common.MeshContinuum;
import star.common.ModelManager;
import star.coremodule.actions.SimulationCustomizeAction;
import star.modelselector.actions.ContinuumModelsSelectAction;
import star.modelselector.actions.MeshingModelsSelectAction;

/**
 * A ClientServerObjectManagerNode for a ModelManager that remembers whether
 * its continuum is a mesh continuum and returns the appropriate model
 * selector action depending on continuum type.
 * 
 */
public class ModelManagerNode extends ClientServerObjectManagerNode {
	private boolean _isMesh;

	public ModelManagerNode(ModelManager aModelManager)
			throws java.beans.IntrospectionException {
		super(aModelManager);
		// The continuum type is captured once, so the selector action chosen later does not follow
		// any later change of continuum.
		_isMesh = (aModelManager.getContinuum() instanceof MeshContinuum);
	}

	public Action getPreferredAction() {
		return (SystemAction.get(getActionClass()));
	}

	private Class<? extends SystemAction> getActionClass() {
		if (_isMesh) {
			// The cast goes through the raw Class type to fit the generic return type, and it is
			// unchecked.
			return (Class<? extends SystemAction>) (Class) MeshingModelsSelectAction.class;
		} else {
			return (Class<? extends SystemAction>) (Class) ContinuumModelsSelectAction.class;
		}
	}

	/**
	 * Returns the ModelManager.
	 */
	public ModelManager getModelManager() {
		return ((ModelManager) getBean());
	}

	/**
	 * Creates an array of SystemAction to be associated with the node.
	 * 
	 * @return an array of SystemAction
	 */
	protected SystemAction[] createActions() {
		// The first entry matches getPreferredAction, so the default action and the top menu item
		// are the same selector. The trailing null adds a separator.
		return new SystemAction[] {
				SystemAction.get(getActionClass()),
				SystemAction.get(SimulationCustomizeAction.class),
				SystemAction.get(org.openide.actions.CopyAction.class), null };
	}

	/**
	 * Informs whether the node can be copied to the clipboard. In this case
	 * always returns the true value.
	 * 
	 * @return true if the node can be copied and false otherwise
	 */
	public boolean canCopy() {
		return true;
	}

	/**
	 * Pasting other objects onto this node is never allowed.
	 */
	protected boolean canPaste(ClientServerObject other) {
		return false;
	}

}
