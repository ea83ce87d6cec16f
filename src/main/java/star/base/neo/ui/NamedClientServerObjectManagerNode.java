/*
 * Keeps a node's name and display name in step with a named manager's presentation name. Rename
 * writes to the manager, and the manager's PresentationName event updates the node. The
 * constructor registers the listener strongly, so finish must remove it.
 */
package star.base.neo.ui;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import star.base.neo.NamedClientServerObjectManager;

public class NamedClientServerObjectManagerNode extends ClientServerObjectManagerNode {

	private NamedClientServerObjectManager _obj;
	private NameChangeListener _nameChangeListener = new NameChangeListener();

	public NamedClientServerObjectManagerNode(NamedClientServerObjectManager aObj) throws IntrospectionException {
		super(aObj);
		_obj = aObj;
		_obj.addPropertyChangeListener(_nameChangeListener);
		superSetName();
	}

	@Override
	public void finish() {
		// Unregistering is needed because the manager holds the listener strongly and would
		// otherwise keep updating this node.
		_obj.removePropertyChangeListener(_nameChangeListener);
		super.finish();
	}

	@Override
	public void setName(String nue) {
		// The node name changes only when the manager's PresentationName event arrives and reaches
		// superSetName.
		_obj.setPresentationName(nue);
	}

	private void superSetName() {
		super.setName(_obj.getPresentationName());
		setDisplayName(_obj.getPresentationName());
		firePropertySetsChange(null, null);
	}

	private class NameChangeListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if ("PresentationName".equals(evt.getPropertyName()))
				superSetName();
		}

	}

	@Override
	public boolean canRename() {
		return true;
	}

}
