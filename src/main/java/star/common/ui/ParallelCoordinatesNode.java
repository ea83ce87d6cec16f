/*
 * Tree node for a parallel coordinates plot that builds the plot's context menu and puts the plot
 * on the clipboard under the generic plot flavor. A static block registers that flavor with the
 * render-window flavor registry once, when the class is first initialised. The menu holds open,
 * customize, quick setup, axis respanning, reordering, tabular and image export, clipboard and
 * annotation actions, and chart defaults. These are followed by assign colors and then a copy,
 * paste, delete and rename group, with null entries as separators.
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
import star.common.ParallelCoordinates;
import star.coremodule.actions.ApplyChartDefaultsAction;
import star.coremodule.actions.AssignColorsAction;
import star.coremodule.actions.CreatePlotImageAnnotationAction;
import star.coremodule.actions.DisplayTabularAction;
import star.coremodule.actions.ExportPlotAsSceneAction;
import star.coremodule.actions.ExportPlotImageAction;
import star.coremodule.actions.ExportTabularAction;
import star.coremodule.actions.ParallelCoordinatesQuickSetupAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.ReorderPlotAction;
import star.coremodule.actions.RespanAxesAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.vis.ui.HardcopyToClipboardAction;

public class ParallelCoordinatesNode extends UpdatePlotNode
{
  static {
    // Runs once, when the class is initialised, before any node of this class is built.
    DataFlavorRegistry.registerRenderWindowDataFlavor(GENERIC_PLOT_FLAVOR);
  }

  public ParallelCoordinatesNode(ParallelCoordinates plot) throws IntrospectionException
  {
    super(plot);
  }

  protected SystemAction[] createActions()
  {
    // Wrapped in a new ArrayList because Arrays.asList returns a fixed-size list, which would
    // reject the add calls below.
    List<SystemAction> actionsList = new ArrayList<SystemAction>(Arrays.asList(new SystemAction[]{ SystemAction.get(OpenAction.class),
                                                      SystemAction.get(SimulationCustomizeAction.class), null,
                                                      SystemAction.get(ParallelCoordinatesQuickSetupAction.class),
                                                      SystemAction.get(RespanAxesAction.class),
                                                      null, SystemAction.get(ReorderPlotAction.class), null,
                                                      SystemAction.get(DisplayTabularAction.class),
                                                      SystemAction.get(ExportTabularAction.class),
                                                      SystemAction.get(ExportPlotAsSceneAction.class),
                                                      SystemAction.get(ExportPlotImageAction.class),
                                                      SystemAction.get(HardcopyToClipboardAction.class),
                                                      SystemAction.get(CreatePlotImageAnnotationAction.class),
                                                      null, SystemAction.get(ApplyChartDefaultsAction.class)}));

    // Placed directly after apply chart defaults, with no separator between them.
    actionsList.add(SystemAction.get(AssignColorsAction.class));
    // The leading null adds a separator before the copy, paste, delete and rename group.
    actionsList.addAll(new ArrayList<CallableSystemAction>(Arrays.asList(new CallableSystemAction[]{ null,
                                                         SystemAction.get(CopyAction.class),
                                                         SystemAction.get(PasteAction.class),
                                                         SystemAction.get(DeleteAction.class),
                                                         SystemAction.get(RenameObjectAction.class)
    })));

    // The separators stay in the returned array as null entries.
    return actionsList.toArray(new SystemAction[actionsList.size()]);
  }

  public Transferable clipboardCopy() throws IOException
  {
    Transferable deflt = super.clipboardCopy();
    ExTransferable et = ExTransferable.create(deflt);
    // Added to the superclass transferable instead of replacing it, so its flavors and the plot
    // flavor are all offered.
    et.put(new ExTransferable.Single(GENERIC_PLOT_FLAVOR) {
      final protected Object getData() {
        // The plot is fetched when this flavor is read, not at copy time.
        return getPlot();
      }
    });
    return et;
  }

  protected DataFlavor getDataFlavor()
  {
    // The same flavor that clipboardCopy puts on the clipboard.
    return GENERIC_PLOT_FLAVOR;
  }

}
