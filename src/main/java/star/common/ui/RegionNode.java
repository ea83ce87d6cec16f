/*
 * Provides the tree node for a simulation region and decides which context menu, copy, paste,
 * delete and clipboard behaviour it offers. getActions picks one of five fixed action lists by
 * testing the wrapped region in a set order: beam region, thermal network region type, shell
 * topology, being the source region of some shell region's boundary, and otherwise the default
 * list. Paste support adds a continuum paste type that reassigns the region's continuum, and
 * clipboard copies carry the region under a flavor registered for render windows. The node also
 * registers itself as the region's icon provider when it is built.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.DataFlavorRegistry;
import star.common.BeamRegion;
import star.common.Boundary;
import star.common.ConditionType;
import star.common.ProvidesIcon;
import star.common.Region;
import star.common.ShellRegion;
import star.common.ThermalNetworkRegion;
import star.coremodule.actions.CombineRegionsAction;
import star.coremodule.actions.CreateRegionInterfaceAction;
import star.coremodule.actions.CreateSegmentAction;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.RegionSolutionAction;
import star.coremodule.actions.RemoveInvalidCellsAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.ReorderMeshAction;
import star.coremodule.actions.ReplaceMeshAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.SplitNonContiguousRegionsAction;
import star.coremodule.actions.SplitRegionsByFunctionAction;
import star.coremodule.actions.TransformRegionAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.actions.BooleanOperateRegionsAction;
import star.meshing.actions.SplitRegionsBySurfaceTopologyAction;

/**
 * Top level ui node for regions in star objectspace tree.
 */
public class RegionNode extends PartGroupableModelPartNode implements ProvidesIcon, PlotDataProviderNode {
	
	private Region _region;
	
	/**
	 * Constructor.
	 * @param aRegion
	 * @throws IntrospectionException
	 */
	public RegionNode(Region aRegion) throws IntrospectionException {
		super(aRegion);
		// The field keeps the region so later calls can read it without a cast. The node then
		// becomes the region's icon provider, which is how the region can reach getIcon below.
		_region = aRegion;
		_region.setIconProvider(this);
	}
	
	@Deprecated
	public static String getIconBaseWithExtension(Region region) {
		return getIconBaseWithExtension(region, region.getRegionType());
	}
	
	@Deprecated
	public static String getIconBaseWithExtension(Region region, ConditionType type) {
		return getIconBase(region, type) + ".gif";
	}
	
	@Deprecated
	public static String getIconBase(Region region) {
		return getIconBase(region, region.getRegionType());
	}
	
	@Deprecated
	public static String getIconBase(Region region, ConditionType type) {
		return "";
	}

	public Action getPreferredAction() {
		return SystemAction.get(SimulationCustomizeAction.class);
	}

	public Action[] getActions(boolean ctxt) {
		// Each builder returns a fresh list, so menus never share state between calls.
		LinkedList<Action> actions = getSpecificActions();
		// The array is typed SystemAction[], so every entry must be a SystemAction or null, or
		// toArray throws ArrayStoreException. Null entries are separators in the menu.
		return actions.toArray(new SystemAction[actions.size()]);
	}

	/**
	 * The order of the tests decides the menu when several apply. A BeamRegion gets the beam list
	 * even if its topology is SHELL, and a shell-topology region gets the shell list without the
	 * attached-shell scan ever running.
	 */
	private LinkedList<Action> getSpecificActions() {
		if (isBeamRegion()) {
			return getActionsForBeamRegion();
		}
		if (isThermalNetworkRegionType()) {
			return getActionsForThermalNetworkRegion();
		}
		if (isShellRegionTopology()) {
			return getActionsForShellRegion();
		}
		if (hasAttachedShellRegion()) {
			return getActionsForRegionAttachedToShell();
		}
		return getDefaultActions();
	}

	private boolean isBeamRegion() {
		return (getRegion() instanceof BeamRegion);
	}

	private boolean isThermalNetworkRegionType() {
		return (getRegion().getRegionType() instanceof ThermalNetworkRegion);
	}

	private boolean isShellRegionTopology() {
		return (getRegion().getTopologyEnum() == Region.Topology.SHELL);
	}

	/**
	 * Scans every region in the simulation, so the cost grows with the region count each time the
	 * menu is built. It returns true as soon as any ShellRegion has a non-null boundary whose
	 * owning region is this node's region.
	 */
	boolean hasAttachedShellRegion() {
		for (Region r : getSimulation().getRegionManager().getRegions()) {
			if (r instanceof ShellRegion) {
				Boundary srcBoundary = ((ShellRegion) r).getBoundary();
				if (srcBoundary != null && srcBoundary.getRegion() == getRegion()) {
					return true;
				}
			}
		}
		return false;
	}

	private LinkedList<Action> getActionsForBeamRegion() {
		LinkedList<Action> actions = new LinkedList<>();

		actions.add(SystemAction.get(HighlightPartCurrentSceneAction.class));
		actions.add(SystemAction.get(SimulationCustomizeAction.class));

		actions.add(null);
		actions.add(SystemAction.get(TransformRegionAction.class));
		actions.add(SystemAction.get(ReorderMeshAction.class));
		actions.add(SystemAction.get(ReplaceMeshAction.class));

		actions.add(null);
		actions.add(SystemAction.get(RegionSolutionAction.class));

		actions.add(null);
		actions.add(SystemAction.get(CreateRegionInterfaceAction.class));

		actions.add(null);
		actions.add(SystemAction.get(CopyAction.class));
		actions.add(SystemAction.get(PasteAction.class));
		actions.add(SystemAction.get(DeleteAction.class));
		actions.add(SystemAction.get(RenameObjectAction.class));

		return actions;
	}

	/**
	 * The only list with no highlight, customize, copy or paste entries and no separators.
	 */
	private LinkedList<Action> getActionsForThermalNetworkRegion() {
		LinkedList<Action> actions = new LinkedList<>();

		actions.add(SystemAction.get(RegionSolutionAction.class));
		actions.add(SystemAction.get(CreateRegionInterfaceAction.class));
		actions.add(SystemAction.get(DeleteAction.class));
		actions.add(SystemAction.get(RenameObjectAction.class));

		return actions;
	}

	private LinkedList<Action> getActionsForShellRegion() {
		LinkedList<Action> actions = new LinkedList<>();

		actions.add(SystemAction.get(HighlightPartCurrentSceneAction.class));
		actions.add(SystemAction.get(SimulationCustomizeAction.class));

		actions.add(null);
		actions.add(SystemAction.get(TransformRegionAction.class));
		actions.add(SystemAction.get(ReorderMeshAction.class));

		actions.add(null);
		actions.add(SystemAction.get(RegionSolutionAction.class));

		actions.add(null);
		actions.add(SystemAction.get(CreateRegionInterfaceAction.class));

		actions.add(null);
		actions.add(SystemAction.get(CopyAction.class));
		actions.add(SystemAction.get(PasteAction.class));
		actions.add(SystemAction.get(DeleteAction.class));
		actions.add(SystemAction.get(RenameObjectAction.class));

		return actions;
	}

	/**
	 * Unlike the other full lists, this one has no ReplaceMesh, Paste or Delete entries, and it
	 * places RemoveInvalidCells in its own group.
	 */
	private LinkedList<Action> getActionsForRegionAttachedToShell() {
		LinkedList<Action> actions = new LinkedList<>();

		actions.add(SystemAction.get(HighlightPartCurrentSceneAction.class));
		actions.add(SystemAction.get(SimulationCustomizeAction.class));

		actions.add(null);
		actions.add(SystemAction.get(RemoveInvalidCellsAction.class));

		actions.add(null);
		actions.add(SystemAction.get(TransformRegionAction.class));
		actions.add(SystemAction.get(ReorderMeshAction.class));

		actions.add(null);
		actions.add(SystemAction.get(RegionSolutionAction.class));

		actions.add(null);
		actions.add(SystemAction.get(CreateRegionInterfaceAction.class));

		actions.add(null);
		actions.add(SystemAction.get(CopyAction.class));
		actions.add(SystemAction.get(RenameObjectAction.class));

		return actions;
	}

	private LinkedList<Action> getDefaultActions() {
		LinkedList<Action> actions = new LinkedList<>();

		actions.add(SystemAction.get(HighlightPartCurrentSceneAction.class));
		actions.add(SystemAction.get(SimulationCustomizeAction.class));

		// The segment entry and the separator before it appear only while the region's segment
		// manager reports that adding a segment is valid.
		if (getRegion().getSegmentManager().addSegmentIsValid()) {
			actions.add(null);
			actions.add(SystemAction.get(CreateSegmentAction.class));
		}

		actions.add(null);
		actions.add(SystemAction.get(CombineRegionsAction.class));
		actions.add(SystemAction.get(BooleanOperateRegionsAction.class));
		actions.add(SystemAction.get(SplitRegionsBySurfaceTopologyAction.class));

		actions.add(SystemAction.get(SplitNonContiguousRegionsAction.class));
		actions.add(SystemAction.get(SplitRegionsByFunctionAction.class));
		actions.add(SystemAction.get(RemoveInvalidCellsAction.class));

		actions.add(null);
		actions.add(SystemAction.get(TransformRegionAction.class));
		actions.add(SystemAction.get(ReorderMeshAction.class));
		actions.add(SystemAction.get(ReplaceMeshAction.class));

		actions.add(null);
		actions.add(SystemAction.get(RegionSolutionAction.class));

		actions.add(null);
		actions.add(SystemAction.get(CreateRegionInterfaceAction.class));

		actions.add(null);
		actions.add(SystemAction.get(CopyAction.class));
		actions.add(SystemAction.get(PasteAction.class));
		actions.add(SystemAction.get(DeleteAction.class));
		actions.add(SystemAction.get(RenameObjectAction.class));

		return actions;
	}

	public void presentProperties() {
		// Opens the customizer of the child node that represents this region's conditions object
		// rather than a customizer of the region itself.
		getChildrenNodes().getNode(_region.getConditions()).displayCustomizer();
	}

	public Region getRegion() {
		return _region;
	}
	
	/**
	 * Localized label shown for the continuum paste entry, with the annotation's text as its
	 * default.
	 */
	@StarField("Attach Continuum to Region")
	private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

	/**
	 * Returns the small colour icon.
	 */
	public ImageIcon getIcon() {
		// Wraps the node's 16x16 colour icon image.
		return new ImageIcon(getIcon(BeanInfo.ICON_COLOR_16x16));
	}
	public boolean canCopy() {
		// disable copying from thermal network regions
		if (_region.getRegionType() instanceof ThermalNetworkRegion) {
			return false;
		}
		return true;
	}
	
	protected  boolean canPaste(ClientServerObject other) {
		// Only a Region source with a different topology is rejected, and any other kind of object
		// passes. For example, pasting a shell-topology region onto a region of another topology
		// returns false.
		if (	other instanceof Region && 
				((Region)other).getTopologyEnum() != getRegion().getTopologyEnum() ) {
			return false;
		}
		return true;
	}

	/**
	 * Paste entry that gives this region the continuum of a dragged or copied continuum node.
	 */
	private class ContinuumPasteType extends PasteType {

		private ContinuumNode _pasteNode;

		public ContinuumPasteType(ContinuumNode pasteNode) {
			_pasteNode = pasteNode;
		}

		public String getName() {
			return COPY_LABEL;
		}

		public Transferable paste() throws IOException {
			// Replaces the region's continuum with the source node's continuum and returns null.
			_region.setContinuum(_pasteNode.getContinuum());
			return null;
		}
	}


	@Override
	protected void createPasteTypes(Transferable t, List<PasteType> l) {
		// Keeps all paste types from the superclass and appends the continuum type after them.
		super.createPasteTypes(t, l);

		// Reads a node carried for copy. If the transferable has none, the instanceof test below
		// fails and nothing is added.
		Node node = NodeTransfer.node (t, NodeTransfer.DND_COPY);
		// A node pasted onto itself gets no continuum entry.
		if(node != this) {
			if (node instanceof ContinuumNode) {
				l.add( new ContinuumPasteType((ContinuumNode) node) );	
			}	      
		}
	}

	public boolean canDestroy() {
		return true;
	}

	public void destroy () throws IOException {
		// Deletion goes through the simulation's region manager rather than removing the node
		// itself. canDestroy always allows it.
		getSimulation().getRegionManager().removeRegion(getRegion());
	}

	// A dataflavor that can be used to copy and paste a Region from a RenderWindow
	public static final DataFlavor REGION_FLAVOR = new DataFlavor(Region.class, "Region");
	static {
		// Runs once when the class loads, registering the flavor as both a single and a multi
		// flavor for render windows.
		DataFlavorRegistry.registerRenderWindowDataFlavor(REGION_FLAVOR);
		DataFlavorRegistry.registerRenderWindowMultiFlavor(REGION_FLAVOR);
	}

	@Override
	public Transferable clipboardCopy() throws IOException {
		// Starts from the superclass transferable so its flavors stay available, then adds the
		// region flavor and the plot item flavor.
		ExTransferable et = ExTransferable.create(super.clipboardCopy());
		et.put(new ExTransferable.Single(REGION_FLAVOR) {
			protected Object getData() {
				// Hands out the region object this node wraps.
				return _region;
			}
		});
		addDraggablePlotItemFlavor(et);
		return et;
	}
}
