/*
 * Tree node for an environment map manager, offering menu actions for new, paste and import, and
 * new types for cube and spherical maps. Creating or pasting runs the manager call through
 * EdtUtils.supplyAsync and passes the resulting map to a node-selection callback. Paste support
 * reads maps placed on the clipboard under ENVMAP_FLAVOR, and read failures are logged instead of
 * thrown.
 */
package star.vis.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoErrorManager;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.coremodule.actions.NewObjectAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.EnvironmentMap;
import star.vis.EnvironmentMapManager;
import star.vis.ImportEnvironmentMapAction;

public class EnvironmentMapManagerNode extends ClientServerObjectManagerNode
{
	/**
	 * Kept for the create types; getEnvironmentMapManager reads the bean instead.
	 */
	private EnvironmentMapManager _envMapManager;

	// Actions for this node
	@StarAction(display = "New Environment Map")
	public static class NewEnvironmentMapAction extends NewObjectAction
	{
		/* do nothing here */
	}
	
	public EnvironmentMapManagerNode(EnvironmentMapManager envMapManager) throws IntrospectionException
	{
		super(envMapManager);
		
		_envMapManager = envMapManager;
	}

	public EnvironmentMapManager getEnvironmentMapManager()
	{
		EnvironmentMapManager envMapManager = (EnvironmentMapManager) getBean();

		return envMapManager;
	}

	@Override
	protected SystemAction[] createActions()
	{
		// The null entry is a menu separator between the commands and the import action.
		SystemAction[] actions =
			new SystemAction[] { 
			// Commands
			SystemAction.get(NewEnvironmentMapAction.class),
			SystemAction.get(PasteAction.class), null,
			// Data I/O
			SystemAction.get(ImportEnvironmentMapAction.class), };
		return actions;
	}

	private class EnvironmentMapPasteType extends PasteType
	{
		/**
		 * Map read from the clipboard when the paste type was built.
		 */
		private EnvironmentMap _copiedEnvMap;

		public EnvironmentMapPasteType(EnvironmentMap envMap)
		{
			_copiedEnvMap = envMap;
		}

		@Override
		public Transferable paste() throws IOException
		{
			// The manager makes the copy, and its node is then selected and expanded; returning
			// null puts nothing back on the clipboard.
			EdtUtils.supplyAsync(() -> getEnvironmentMapManager().createCopy(_copiedEnvMap),
								 EnvironmentMapManagerNode.this::selectAndExpandNodeFor);
			return null;
		}
	}

	private static final Logger logger = Logger.getLogger(EnvironmentMapManagerNode.class.getName());

	@Override
	protected void createPasteTypes(Transferable t, List<PasteType> l)
	{
		// The superclass paste types are kept, and the environment map type is appended after
		// them.
		super.createPasteTypes(t, l);

		try
		{
			if (t.isDataFlavorSupported(EnvironmentMap.ENVMAP_FLAVOR))
			{
				EnvironmentMap envMap = (EnvironmentMap) t.getTransferData(EnvironmentMap.ENVMAP_FLAVOR);
				l.add(new EnvironmentMapPasteType(envMap));
			}
		}
		catch (Exception e)
		{
			// Any failure reading the clipboard is logged as severe, leaving only the superclass
			// paste types.
			logger.log(NeoErrorManager.SEVERE, "Unable to paste Environment Map", e);
		}
	}
	
	@StarField("Cube")
	private static final String ENVMAP_CUBE = Localizer.getField("ENVMAP_CUBE");
	private class CreateCubeEnvironmentMap extends NewType
	{
		@Override
		public String getName() 
		{
			return ENVMAP_CUBE;
		}

		@Override
		public HelpCtx getHelpCtx() 
		{
			return new HelpCtx(getClass());
		}

		@Override
		public void create() throws IOException 
		{			
			// The result's node is selected but, unlike after a paste, not expanded.
			EdtUtils.supplyAsync(() -> _envMapManager.createCubeEnvironmentMap(ENVMAP_CUBE),
								 EnvironmentMapManagerNode.this::selectNodeFor);
		}
	}
	
	@StarField("Spherical")
	private static final String ENVMAP_SPHERICAL = Localizer.getField("ENVMAP_SPHERICAL");
	private class CreateSphericalEnvironmentMap extends NewType
	{
		@Override
		public String getName() 
		{
			return ENVMAP_SPHERICAL;
		}

		@Override
		public HelpCtx getHelpCtx() 
		{
			return new HelpCtx(getClass());
		}

		@Override
		public void create() throws IOException 
		{			
			EdtUtils.supplyAsync(() -> _envMapManager.createSphericalEnvironmentMap(ENVMAP_SPHERICAL),
								 EnvironmentMapManagerNode.this::selectNodeFor);
		}
	}
	
	@Override
	public NewType[] getNewTypes() 
	{
		// Array order sets the order in which the two map kinds are offered.
		NewType newTypes[] = new NewType[]
				                                 {
				                                		 new CreateCubeEnvironmentMap(),
				                                		 new CreateSphericalEnvironmentMap(),
				                                 };
		return newTypes;
	}
}
