/*
 * An abstract tree node for a ModelPart that keeps the part so it can be displayed. Its preferred
 * action highlights the part in the current scene, and getObjectsToDisplay returns a new
 * one-element collection holding just that part. Subclasses must supply presentProperties.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Action;

import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.NamedObjectNode;
import star.common.Displayable;
import star.common.ModelPart;
import star.coremodule.actions.HighlightPartCurrentSceneAction;

public abstract class ModelPartNode extends NamedObjectNode implements
		Displayable {
	private ModelPart _modelPart;

	public ModelPartNode(ModelPart modelPart)
			throws java.beans.IntrospectionException {
		super(modelPart, modelPart);
		_modelPart = modelPart;
	}

	public ModelPartNode(ModelPart modelPart, boolean hasKids)
			throws java.beans.IntrospectionException {
		super(modelPart, hasKids);
		_modelPart = modelPart;
	}

	public Action getPreferredAction() {
		return SystemAction.get(HighlightPartCurrentSceneAction.class);
	}

	abstract public void presentProperties();

	public ModelPart getModelPart() {
		return _modelPart;
	}

	public java.util.Collection<ClientServerObject> getObjectsToDisplay() {
		Vector<ClientServerObject> ret = new Vector<ClientServerObject>();
		ret.add(_modelPart);
		return ret;
	}

}
