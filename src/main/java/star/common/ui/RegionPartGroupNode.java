/*
 * Shows a region part group in the tree, using the group's presentation name and offering
 * customize, copy, paste and delete.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectNode;
import star.common.RegionPartGroup;
import star.coremodule.actions.SimulationCustomizeAction;

public class RegionPartGroupNode extends ClientServerObjectNode {

	private RegionPartGroup _bp = null;

	/**
	 * constructor.
	 * @param bpsg
	 * @throws IntrospectionException
	 */
	public RegionPartGroupNode(RegionPartGroup bpsg) throws IntrospectionException {
		super(bpsg);
		_bp = bpsg;
	}

	/**
	 * Creates the context menu actions.
	 * @return Array of Actions
	 */
	protected SystemAction[] createActions() {
		// The null entry is a separator between customize and the clipboard actions.
		return new SystemAction[] {
				SystemAction.get(SimulationCustomizeAction.class),
				null,
				SystemAction.get(CopyAction.class),
				SystemAction.get(PasteAction.class),
				SystemAction.get(DeleteAction.class)
		};
	}

	public String getDisplayName() {
		// Falls back to an empty name when the node holds no group.
		if( _bp != null )
			return _bp.getPresentationName();
		else
			return "";
	}
	
	public boolean canDestroy() {
		return true;
	}
}
