/*
 * Tree node for a single environment map, where property editing, deletion and paste are allowed
 * only when the map reports itself as a user map. Its clipboard copy adds the map itself under
 * ENVMAP_FLAVOR, which the manager node's paste support reads.
 */
package star.vis.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.NamedObjectNode;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.vis.EnvironmentMap;
import star.vis.ExportEnvironmentMapAction;
import star.vis.ExportImageReloadableAction;
import star.vis.ReloadImageReloadableAction;

public class EnvironmentMapNode extends NamedObjectNode
{
	private EnvironmentMap _envMap;

	public EnvironmentMapNode(EnvironmentMap envMap) throws IntrospectionException
	{
		super(envMap);
		
		_envMap = envMap;

		// Write access is fixed once, here, from isUserMap; it is not updated later.
		for (String prop : _envMap.getProps())
		{
			setPropertyWriteAllowed(prop, isUserMap());
		}
	}

	public EnvironmentMapNode(EnvironmentMap envMap, EnvironmentMap manager) throws IntrospectionException
	{
		// The second argument is passed to the superclass as the manager.
		super(envMap, manager);
		
		_envMap = envMap;

		for (String prop : _envMap.getProps())
		{
			setPropertyWriteAllowed(prop, isUserMap());
		}
	}

	public EnvironmentMap getEnvironmentMap()
	{
		return _envMap;
	}

	@Override
	protected SystemAction[] createActions()
	{
		SystemAction[] actions =
			new SystemAction[] { 
			SystemAction.get(SimulationCustomizeAction.class), null,
			SystemAction.get(ReloadImageReloadableAction.class), 
			SystemAction.get(ExportImageReloadableAction.class), 
			SystemAction.get(ExportEnvironmentMapAction.class), null,
			SystemAction.get(CopyAction.class), 
			SystemAction.get(PasteAction.class), 
			SystemAction.get(DeleteAction.class), 
			SystemAction.get(RenameObjectAction.class), 
			};
		return actions;
	}

	/**
	 * A null map counts as not a user map, which locks editing, deletion and paste.
	 */
	private boolean isUserMap()
	{
		if (_envMap != null)
		{
			return _envMap.isUserMap();
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean canDestroy()
	{
		return isUserMap();
	}

	@Override
	protected boolean canPaste(ClientServerObject other)
	{
		return isUserMap() && super.canPaste(other);
	}

	@Override
	public Transferable clipboardCopy() throws IOException
	{
		// Wraps the superclass transferable and adds the map object, so both formats stay on the
		// clipboard.
		ExTransferable et = ExTransferable.create(super.clipboardCopy());
		et.put(new ExTransferable.Single(EnvironmentMap.ENVMAP_FLAVOR) 
		{
			protected Object getData()
			{
				return _envMap;
			}
		});
		return et;
	}

	@Override
	public void destroy() throws IOException
	{
		if (_envMap != null)
		{
			// Deletion goes through the map's owning manager; with a null map nothing happens.
			_envMap.getManager().deleteEnvironmentMap(_envMap);
		}
	}
}
