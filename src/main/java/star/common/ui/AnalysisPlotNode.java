/*
 * Tree node for an analysis plot that builds the plot's context menu, removes the plot through the
 * simulation's plot manager, and accepts pasted parts, boundaries and regions into the plot's part
 * group. Paste types are offered only for objects from the same simulation that the part group
 * reports as valid, and the same simulation check is repeated when the paste runs. Icon decoration
 * registers a weak listener on the plot's PlotUpdate the first time it runs. That listener refires
 * the icon whenever SaveAnimation changes, so the animation badge follows that flag. finish clears
 * the listener field.
 */
package star.common.ui;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.OpenAction;
import org.openide.actions.PasteAction;
import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoException;
import star.common.AnalysisPlot;
import star.common.Boundary;
import star.common.Part;
import star.common.PartGroup;
import star.common.PlotUpdate;
import star.common.Region;
import star.common.SimulationObject;
import star.coremodule.actions.ApplyChartDefaultsAction;
import star.coremodule.actions.AssignColorsAction;
import star.coremodule.actions.CreatePlotImageAnnotationAction;
import star.coremodule.actions.DisplayTabularAction;
import star.coremodule.actions.ExportPlotAsSceneAction;
import star.coremodule.actions.ExportPlotImageAction;
import star.coremodule.actions.ExportTabularAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.ReorderPlotAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ui.HardcopyToClipboardAction;

/**
 * The NetBeans node for an AnalysisPlot.
 */
public abstract class AnalysisPlotNode extends UpdatePlotNode {
    /**
     * Localized label for copy item.
     */
    @StarField("Link Part")
    private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

    /**
     * Constructs an AnalysisPlotNode for a specific AnalysisPlot.
     *
     * @param plot the plot to be associated with this node.
     * @throws IntrospectionException can be thrown by superclass constructor.
     */
    public AnalysisPlotNode(AnalysisPlot plot) throws IntrospectionException {
        super(plot);
    }

    /**
     * Get the part group associated with this node.
     *
     * @return the part group.
     */
    public PartGroup getPartGroup() {
        // Returns null when the node has no plot, so callers must handle a null group.
        if (getPlot() != null) {
            AnalysisPlot p = (AnalysisPlot) getPlot();
            return p.getParts();
        }

        return null;
    }

    /**
     * Creates the default system actions.
     *
     * @return an array of SystemAction objects that can be performed on this node.
     */
    @Override
    protected SystemAction[] createActions() {
        // Null entries are menu separators, so the list order is the exact menu layout.
        List<SystemAction> actionsList = new ArrayList<>(Arrays.asList(
                SystemAction.get(OpenAction.class),
                SystemAction.get(SimulationCustomizeAction.class),
                null,
                SystemAction.get(ReorderPlotAction.class),
                null,
                SystemAction.get(DisplayTabularAction.class),
                SystemAction.get(ExportTabularAction.class),
                SystemAction.get(ExportPlotAsSceneAction.class),
                SystemAction.get(ExportPlotImageAction.class),
                SystemAction.get(HardcopyToClipboardAction.class),
                SystemAction.get(CreatePlotImageAnnotationAction.class),
                null,
                SystemAction.get(ApplyChartDefaultsAction.class)
        ));

        actionsList.add(SystemAction.get(AssignColorsAction.class));

        actionsList.addAll(new ArrayList<>(Arrays.asList(
                null,
                SystemAction.get(CopyAction.class),
                SystemAction.get(PasteAction.class),
                SystemAction.get(DeleteAction.class),
                SystemAction.get(RenameObjectAction.class)
        )));

        // Nulls are kept in the array so the separators reach the menu.
        return actionsList.toArray(new SystemAction[actionsList.size()]);
    }

    @Override
    public void activateSelfAndRefresh() {
        // Only activates the node; no further refresh is done here.
        activateSelf();
    }

    /**
     * Destroys this node.
     *
     * @throws IOException thrown if the destruction fails.
     */
    @Override
    public void destroy() throws IOException {
        getSimulation().getPlotManager().remove(getPlot());
    }

    /**
     * Wrapper for fetching paste types.
     *
     * @param t the transferable to interrogate for paste types.
     * @param l the list to fill with the corresponding paste types.
     */
    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> l) {
        // Paste types from the superclass come first, and part paste types are appended after
        // them.
        super.createPasteTypes(t, l);

        // The three flavors are tested independently, so one transferable can yield up to three
        // paste types. The first exception skips the remaining checks and is only printed.
        try {
            if (t.isDataFlavorSupported(PartNode.PART_FLAVOR)) {
                Part ds = (Part) t.getTransferData(PartNode.PART_FLAVOR);
                // A part is offered only if it belongs to this node's simulation and the plot's
                // part group accepts it through isValid.
                if ((ds.getSimulation() == getSimulation())
                        && (((AnalysisPlot) getPlot()).getParts().isValid(ds))) {
                    l.add(new PartPasteType(ds));
                }
            }

            if (t.isDataFlavorSupported(BoundaryNode.BOUNDARY_FLAVOR)) {
                Boundary bnd = (Boundary) t.getTransferData(BoundaryNode.BOUNDARY_FLAVOR);
                if ((bnd.getSimulation() == getSimulation())
                        && (((AnalysisPlot) getPlot()).getParts().isValid(bnd))) {
                    l.add(new PartPasteType(bnd));
                }
            }

            if (t.isDataFlavorSupported(RegionNode.REGION_FLAVOR)) {
                Region reg = (Region) t.getTransferData(RegionNode.REGION_FLAVOR);
                if ((reg.getSimulation() == getSimulation())
                        && (((AnalysisPlot) getPlot()).getParts().isValid(reg))) {
                    l.add(new PartPasteType(reg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paste type that adds one simulation object to the plot's part group. Its label is the
     * localized COPY_LABEL.
     */
    private class PartPasteType extends PasteType {
        public PartPasteType(SimulationObject pasteNode) {
            _pasteNode = pasteNode;
        }

        public String getName() {
            return COPY_LABEL;
        }

        public Transferable paste() throws IOException {
            // The simulation is checked again at paste time. A mismatch throws instead of adding
            // the object.
            if (getSimulation() != _pasteNode.getSimulation()) {
                throw new NeoException("Simulations must match");
            }

            ((AnalysisPlot) getPlot()).getParts().addPart(_pasteNode);
            // Returning null leaves the clipboard contents unchanged after the paste.
            return null;
        }

        private SimulationObject _pasteNode;
    }

    protected Image applyIconDecoration(Image icon) {
        // Any exception while reading the plot update or loading the badge leaves the icon
        // undecorated, but the icon is still passed to the superclass.
        try {
            AnalysisPlot p = (AnalysisPlot) getPlot();
            PlotUpdate pup = p.getPlotUpdate();
            // The listener is created and registered only once, on the first decoration, even when
            // icon is null.
            if (_updateListener == null) {
                _updateListener = new UpdateListener();
                // The wrapper holds the listener weakly, so _updateListener must keep the strong
                // reference that keeps it alive.
                pup.addPropertyChangeListener(WeakListeners.propertyChange(_updateListener, pup));
            }

            // When SaveAnimation is true, the badge is drawn over the icon at offset x 14, y 0.
            if (icon != null && pup.getSaveAnimation()) {
                String path = "star/coremodule/icons/activeBadge.gif";
                Image badge = ImageUtilities.loadImage(path);
                icon = ImageUtilities.mergeImages(icon, badge, 14, 0);
            }
        } catch (Exception e) {
            // Do nothing.
        }

        return super.applyIconDecoration(icon);
    }

    public void finish() {
        // Dropping the strong reference lets the weakly held listener be collected and stop
        // refiring icon changes.
        _updateListener = null;
        super.finish();
    }

    private UpdateListener _updateListener = null;

    private class UpdateListener implements PropertyChangeListener {
        final String SAVE_ANIMATION_PROP = "SaveAnimation";

        @Override public void propertyChange(PropertyChangeEvent evt) {
            // Other PlotUpdate property changes are ignored. Only SaveAnimation affects the badge.
            if (evt.getPropertyName().equals(SAVE_ANIMATION_PROP)) {
                fireIconChange();
            }
        }
    }
}
