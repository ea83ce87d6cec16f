/*
 * Tree node for a ResidualPlot that builds on MonitorPlotNode, hides the EnableCyclic property,
 * forbids deletion and supplies its own context menu. It registers RESIDUALPLOT_FLAVOR when the
 * class loads, returns it from getDataFlavor and adds it to clipboard copies. Consumers of that
 * flavor therefore receive the plot object itself.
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
import org.openide.actions.OpenAction;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ui.DataFlavorRegistry;
import star.common.ResidualPlot;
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

public class ResidualPlotNode extends MonitorPlotNode
{
  public ResidualPlotNode( ResidualPlot plot )
    throws IntrospectionException
  {
    super( plot );
    // The property is looked up by its name string; setHidden leaves it on the node but keeps it
    // out of view.
    Property enableCyclicProp = getProperty("EnableCyclic");
    enableCyclicProp.setHidden(true);
  }

  public boolean canDestroy()
  {
    return false;
  }
  
  protected SystemAction[] createActions()
  {
    // The actions are copied into a mutable ArrayList because Arrays.asList gives a fixed-size
    // list that would reject the add calls below. The null entries become menu separators.
    List<SystemAction> actionsList = new ArrayList<SystemAction>(Arrays.asList(
      new SystemAction [] {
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
        SystemAction.get(ApplyChartDefaultsAction.class), 
      })
    );
    actionsList.add(SystemAction.get(AssignColorsAction.class));
    // The trailing group begins with a null, so Copy and Rename sit behind a separator after
    // AssignColorsAction.
    actionsList.addAll(new ArrayList<SystemAction>(Arrays.asList(
        new CallableSystemAction [] {
          null,
          SystemAction.get(CopyAction.class),
          SystemAction.get(RenameObjectAction.class),
        }
      ))
    );
    // The array is sized to the list, so toArray fills it directly: thirteen base entries, plus
    // AssignColorsAction, plus three more, gives seventeen, including four separators.
    return actionsList.toArray(new SystemAction[actionsList.size()]);
  }

  public static final DataFlavor RESIDUALPLOT_FLAVOR = 
    new DataFlavor(ResidualPlot.class, "ResidualPlot");
  
  static {
    DataFlavorRegistry.registerRenderWindowDataFlavor(RESIDUALPLOT_FLAVOR);
  }
  
  /**
   * Overrides the superclass hook with the residual-plot flavor, the same one that clipboardCopy
   * adds below.
   */
  protected DataFlavor getDataFlavor()
  {
    return RESIDUALPLOT_FLAVOR;
  }

  public Transferable clipboardCopy() throws IOException 
  {
    // Get all the old parts.
    Transferable deflt = super.clipboardCopy();

    // The superclass transfer is wrapped so its flavors remain and the plot flavor is added on
    // top; getData is read only on request and returns getPlot().
    ExTransferable et = ExTransferable.create(deflt);
    // Add the extra flavor.
    et.put(new ExTransferable.Single(RESIDUALPLOT_FLAVOR) {
        protected Object getData() {
          return getPlot();
        }
      });
    return et;
     
  }

}
