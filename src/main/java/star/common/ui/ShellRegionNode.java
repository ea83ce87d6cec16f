/*
 * Presents a shell region as a tree node. The node registers itself as the region's icon provider,
 * supplies a fixed context menu, and supports delete, continuum paste and clipboard copy. When a
 * copied continuum node is pasted, it offers an extra paste type that attaches that node's
 * continuum to this region. Copying wraps the default copy data and adds the region itself under a
 * flavor that the class registers when it loads.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.io.IOException;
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

import star.base.neo.ui.DataFlavorRegistry;
import star.common.ProvidesIcon;
import star.common.ShellRegion;
import star.coremodule.actions.CreateShellRegionInterfaceAction;
import star.coremodule.actions.HighlightPartCurrentSceneAction;
import star.coremodule.actions.RegionSolutionAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.ReorderMeshAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.coremodule.actions.TransformRegionAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ShellRegionNode extends ModelPartNode implements ProvidesIcon {

	private ShellRegion _region;

    /**
     * The constructor hands this node to the region as its icon provider, so the region obtains
     * its icon through getIcon below.
     */
    public ShellRegionNode(ShellRegion aRegion) throws IntrospectionException  {
        super(aRegion);
        _region = aRegion;
        _region.setIconProvider(this);
    }

    @Override
    public Action getPreferredAction() {
        return SystemAction.get(SimulationCustomizeAction.class);
    }

    @Override
    public Action[] getActions(boolean ctxt) {
        // Null entries become separators, so the menu falls into groups in exactly this order.
        Action[] acts = {
            SystemAction.get(HighlightPartCurrentSceneAction.class),
            SystemAction.get(SimulationCustomizeAction.class),
            null,
            SystemAction.get(TransformRegionAction.class),
            SystemAction.get(ReorderMeshAction.class),
            null,
            SystemAction.get(RegionSolutionAction.class),
            null,
            SystemAction.get(CreateShellRegionInterfaceAction.class),
            null,
            SystemAction.get(CopyAction.class),
            SystemAction.get(PasteAction.class),
            SystemAction.get(DeleteAction.class),
            SystemAction.get(RenameObjectAction.class)
        };
        return acts;
    }

    @Override
    public void presentProperties() {
        // Opens the customizer of the child node that shows the region's conditions, not this
        // node's own property sheet. This relies on getNode finding a node for that conditions
        // object.
        getChildrenNodes().getNode(_region.getConditions()).displayCustomizer();
    }

    public ShellRegion getRegion() {
        return _region;
    }

    //-- Continuum Paste Support --//

    @StarField("Attach Continuum to Region")
    private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");
    

    @Override
    public ImageIcon getIcon() {
        // Wraps the 16x16 color icon of this node in a Swing ImageIcon for the region to use.
        return new ImageIcon (getIcon(BeanInfo.ICON_COLOR_16x16));
    }

    /**
     * Paste choice offered only when a continuum node is on the clipboard. Returning null from
     * paste leaves the clipboard contents unchanged.
     */
    private class ContinuumPasteType extends PasteType {

        private ContinuumNode _pasteNode;

        public ContinuumPasteType(ContinuumNode pasteNode) {
            _pasteNode = pasteNode;
        }

        public String getName() {
            return COPY_LABEL;
        }

        @Override
        public Transferable paste() throws IOException {
            // Points this region at the continuum of the copied node.
            _region.setContinuum(_pasteNode.getContinuum());
            return null;
        }
    }

    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l) {
        super.createPasteTypes(t, l);

        // NodeTransfer.node yields null when the transferable holds no copied node. Null fails the
        // instanceof test below, so no continuum paste type is added in that case.
        Node node = NodeTransfer.node(t, NodeTransfer.CLIPBOARD_COPY);
        // Skips the case where this very node is the one on the clipboard.
        if (node != this) {
            if (node instanceof ContinuumNode) {
                l.add(new ContinuumPasteType((ContinuumNode) node));
            }
        }
    }

    @Override
    public boolean canDestroy() {
        return true;
    }

    @Override
    public void destroy() throws IOException {
        // Deleting the node removes its region from the simulation's region manager.
        getSimulation().getRegionManager().removeRegion(getRegion());
    }

    //-- Copy Paste Support --//
    public static DataFlavor SHELL_REGION_FLAVOR = new DataFlavor(ShellRegion.class, "ShellRegion");
    static {
        // Runs once when the class loads, adding the flavor to both the single and the multi
        // render window flavor registries.
        DataFlavorRegistry.registerRenderWindowDataFlavor(SHELL_REGION_FLAVOR);
        DataFlavorRegistry.registerRenderWindowMultiFlavor(SHELL_REGION_FLAVOR);
    }

    @Override
    public Transferable clipboardCopy() throws IOException {
        // Add the region itself to the default copy data
        ExTransferable et = ExTransferable.create(super.clipboardCopy());

        // Adds the region object under SHELL_REGION_FLAVOR next to whatever the superclass copy
        // already carries. A receiver that asks for this flavor gets this node's region.
        et.put(new ExTransferable.Single(SHELL_REGION_FLAVOR) {
            @Override
            protected Object getData() {
                return _region;
            }
        });
        return et;
    }
}
