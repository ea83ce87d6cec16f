/*
 * Tree node for a MonitorPlot. It builds the plot's context menu and deletes by asking the
 * simulation's plot manager to remove the plot. Copying keeps the superclass clipboard content and
 * adds the plot itself under the generic plot data flavor. The static block registers that flavor
 * when the class is first initialized, before any node exists. The deprecated getters reach the
 * plot's monitors and derived data.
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
import star.base.report.DerivedDataGroup;
import star.base.report.MonitorGroup;
import star.base.report.MonitorGroupProvider;
import star.common.MonitorPlot;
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
 * <p>A monitor plot node.</p>
 * <p>MonitorPlotNode is the client node for {@link MonitorPlot}.</p>
 *
 * @see star.common.MonitorPlot
 */
public class MonitorPlotNode extends UpdatePlotNode
        implements MonitorGroupProvider {

  static {
    // Running in the static initializer means the flavor is registered once per class load, ahead
    // of the first clipboardCopy.
    DataFlavorRegistry.registerRenderWindowDataFlavor(GENERIC_PLOT_FLAVOR);
  }

  /**
   * Constructor for Monitor Plot Node.
   *
   * @param plot the monitor plot represented by this node
   * @throws java.beans.IntrospectionException
   */
  public MonitorPlotNode(MonitorPlot plot)
          throws IntrospectionException {
    super(plot);
  }

  @Override
  public void destroy() throws IOException {
    // Deleting the node only removes its plot from the simulation's plot manager; no other cleanup
    // happens in this method.
    getSimulation().getPlotManager().remove(getPlot());
  }

  @Override
  @Deprecated
  public MonitorGroup getMonitorGroup() {
    // The cast relies on getPlot returning the MonitorPlot given to the constructor.
    return ((MonitorPlot) getPlot()).getMonitors();
  }

  /**
   * Gets the collection of derived data.
   *
   * @return a {@link DerivedDataGroup} representing the collection of derived data.
   */
  @Deprecated
  public DerivedDataGroup getDerivedDataGroup() {
    return ((MonitorPlot) getPlot()).getDerivedDatas();
  }

  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  protected SystemAction[] createActions() {
    // Null entries become menu separators, and array order is menu order. The ArrayList copy is
    // needed because the fixed-size list from Arrays.asList would throw
    // UnsupportedOperationException on the add calls below.
    List<SystemAction> actionsList = new ArrayList(
            Arrays.asList(new SystemAction[]{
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
    actionsList.add(SystemAction.get(AssignColorsAction.class));
    // The leading null puts a separator between the chart actions and the copy, paste, delete and
    // rename group.
    actionsList.addAll(new ArrayList(Arrays.asList(new CallableSystemAction[]{null,
      SystemAction.get(CopyAction.class),
      SystemAction.get(PasteAction.class),
      SystemAction.get(DeleteAction.class),
      SystemAction.get(RenameObjectAction.class)})));
    return actionsList.toArray(new SystemAction[actionsList.size()]);
  }

  @Override
  protected DataFlavor getDataFlavor() {
    // This is the same flavor that clipboardCopy adds, so copying and pasting agree on the plot
    // format.
    return GENERIC_PLOT_FLAVOR;
  }

  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public Transferable clipboardCopy() throws IOException {
    // The superclass content is kept so the flavors it already offers still work;
    // ExTransferable.create wraps it so the plot flavor can be added.
    Transferable deflt = super.clipboardCopy();
    ExTransferable et = ExTransferable.create(deflt);
    // add exporting the plot.
    et.put(new ExTransferable.Single(GENERIC_PLOT_FLAVOR) {
      @Override
      protected Object getData() {
        // This runs only when a consumer asks for the plot flavor, and it returns the plot at that
        // moment.
        return getPlot();
      }
    });
    return et;
  }
}
