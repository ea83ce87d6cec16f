/*
 * Tree node for a block-mapped coordinate system. Its popup menu holds only copy, delete and
 * rename, with no separators.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.util.actions.SystemAction;

import star.common.BlockMappedCoordinateSystem;
import star.coremodule.actions.RenameObjectAction;

public class BlockMappedCoordinateSystemNode extends CoordinateSystemNode {
	public BlockMappedCoordinateSystemNode(BlockMappedCoordinateSystem bmcs)
		throws IntrospectionException
	{
		super(bmcs, bmcs);
	}

	@Override
	protected SystemAction[] createActions()
	{
		return new SystemAction [] {
			SystemAction.get(CopyAction.class),
			SystemAction.get(DeleteAction.class),
			SystemAction.get(RenameObjectAction.class)
		};
	}
}
