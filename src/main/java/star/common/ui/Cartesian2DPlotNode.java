/*
 * Tree node for a 2D Cartesian plot. It registers the generic plot flavor when the class loads,
 * adds the plot itself to copied transfers and builds the plot's context menu. createActions lays
 * out the viewing, tabular and image export, chart defaults and coloring actions, followed by the
 * clipboard, delete and rename entries.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.OpenAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ui.DataFlavorRegistry;
import star.common.Cartesian2DPlot;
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
import star.vis.ui.HardcopyToClipboardAction;

/**
 * This node represents a Cartesian2DPlotNode.
 */
public class Cartesian2DPlotNode
    extends star.common.ui.UpdatePlotNode
{
    static {
        // Runs once, when the class is loaded and before any node exists; it registers the flavor
        // with DataFlavorRegistry as a render window flavor.
        DataFlavorRegistry.registerRenderWindowDataFlavor(GENERIC_PLOT_FLAVOR);
    }

    public Cartesian2DPlotNode(Cartesian2DPlot plot)
        throws IntrospectionException
    {
        super(plot);
    }

    public Transferable clipboardCopy()
        throws IOException
    {
        Transferable deflt = super.clipboardCopy();
        ExTransferable et = ExTransferable.create(deflt);

        // The plot is offered under XYPlotNode.GENERIC_PLOT_FLAVOR in addition to the default
        // flavors, read through getPlot when a receiver asks for it.
        et.put(new ExTransferable.Single(XYPlotNode.GENERIC_PLOT_FLAVOR) {
            protected Object getData() { return getPlot(); }
        });
        return et;
    }

    protected SystemAction[] createActions()
    {
        // The Arrays.asList result is copied into an ArrayList because that fixed-size list would
        // throw on the add calls below. Null entries become menu separators.
        List<SystemAction> actionsList = new ArrayList(Arrays.asList(new SystemAction[]{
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
            SystemAction.get(ApplyChartDefaultsAction.class)}));

        // Coloring sits directly after applying chart defaults, with no separator between them.
        actionsList.add(SystemAction.get(AssignColorsAction.class));

        // A leading null separates the copy, paste, delete and rename group from the export and
        // chart entries.
        actionsList.addAll(new ArrayList(Arrays.asList(new CallableSystemAction[] {
                null,
                SystemAction.get(CopyAction.class),
                SystemAction.get(PasteAction.class),
                SystemAction.get(DeleteAction.class),
                SystemAction.get(RenameObjectAction.class)
        })));

        // Sizing the array to the list lets toArray fill it in place.
        return actionsList.toArray(new SystemAction[actionsList.size()]);
    }

    protected DataFlavor getDataFlavor()
    {
        // Returns the same generic plot flavor that the static block registers.
        return GENERIC_PLOT_FLAVOR;
    }
}
