/*
 * Defines the explorer node for a histogram data set. It sets the node's action list, refuses
 * in-place renaming, and ties help to the data set's class.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import org.openide.actions.CopyAction;
import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;

import star.common.actions.SelectDataSetProviderAction;
import star.common.graph.HistogramDataSet;
import star.common.graph.ui.DataSetNode;
import star.coremodule.actions.ApplyChartDefaultsAction;
import star.coremodule.actions.DisplayTabularDataAction;
import star.coremodule.actions.ExportTabularDataAction;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.ReorderDataSetAction;
import star.coremodule.actions.SimulationCustomizeAction;

public class HistogramDataSetNode extends DataSetNode {

  public HistogramDataSetNode(HistogramDataSet bean) throws IntrospectionException {
    super(bean);
  }

  @Override
  protected SystemAction[] createActions() {
    // Null entries act as menu separators, splitting the actions into groups: edit and provider
    // selection, reordering, tabular data, chart defaults, then copy, paste and rename.
    return new SystemAction[] {
        SystemAction.get(SimulationCustomizeAction.class),
        SystemAction.get(SelectDataSetProviderAction.class),

        null,
        SystemAction.get(ReorderDataSetAction.class),

        null,
        SystemAction.get(DisplayTabularDataAction.class),
        SystemAction.get(ExportTabularDataAction.class),

        null,
        SystemAction.get(ApplyChartDefaultsAction.class),

        null,
        SystemAction.get(CopyAction.class),
        SystemAction.get(PasteAction.class),
        SystemAction.get(RenameObjectAction.class),
    };
  }

  @Override
  public boolean canRename() {
    // Always refuses in-place renaming of the node itself.
    return false;
  }

  @Override
  public HelpCtx getHelpCtx() {
    // Help is keyed to the data set's runtime class, so each data set subclass gets its own help
    // context.
    return(new HelpCtx(this.getDataSet().getClass()));
  }
}
