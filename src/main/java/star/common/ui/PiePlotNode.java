/*
 * Explorer node for a PiePlot built on UpdatePlotNode. Loading the class registers the generic
 * plot data flavor with the render-window registry, and getDataFlavor returns that same flavor, so
 * the node's transfers use the shared generic plot flavor rather than one specific to pie charts.
 * The menu groups open and customise, then export and clipboard copy, then chart defaults, then
 * the edit actions.
 */
package star.common.ui;

import java.awt.datatransfer.DataFlavor;
import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.OpenAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.DataFlavorRegistry;
import star.common.PiePlot;
import star.coremodule.actions.ApplyChartDefaultsAction;
import star.coremodule.actions.ExportPlotAsSceneAction;
import star.coremodule.actions.ExportPlotImageAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.RootCustomizeAction;
import star.vis.ui.HardcopyToClipboardAction;

/**
 * Explorer node for star.common.PiePlot.
 */
public class PiePlotNode extends UpdatePlotNode {
  static{
    // Runs once, when the class is first loaded and before any PiePlotNode exists.
    DataFlavorRegistry.registerRenderWindowDataFlavor(UpdatePlotNode.GENERIC_PLOT_FLAVOR);
  }

  public PiePlotNode(PiePlot aPiePlot) throws IntrospectionException {
    super(aPiePlot);
  }

  protected SystemAction[] createActions() {
    // Each null inserts a separator, giving four groups of actions.
    SystemAction[] systemActions = {
      SystemAction.get(OpenAction.class),
      SystemAction.get(RootCustomizeAction.class),
      null,
      SystemAction.get(ExportPlotAsSceneAction.class),
      SystemAction.get(ExportPlotImageAction.class),
      SystemAction.get(HardcopyToClipboardAction.class),
      null,
      SystemAction.get(ApplyChartDefaultsAction.class),
      null,
      SystemAction.get(CopyAction.class),
      SystemAction.get(PasteAction.class),
      SystemAction.get(DeleteAction.class),
      SystemAction.get(RenameObjectAction.class)
    };

    return systemActions;
  }

  protected DataFlavor getDataFlavor()
  {
    // This is the same flavor the static block registers, so dragging from this node matches the
    // registered render-window flavor.
    return UpdatePlotNode.GENERIC_PLOT_FLAVOR;
  }
}
