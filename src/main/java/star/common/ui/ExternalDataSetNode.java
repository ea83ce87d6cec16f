/*
 * Tree node for an external data set; it extends the XY data set node with provider selection,
 * reorder and column-swap actions, each pair separated by a null entry.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.Arrays;
import java.util.List;

import org.openide.util.actions.SystemAction;

import star.common.ExternalDataSet;
import star.common.actions.SelectDataSetProviderAction;
import star.coremodule.actions.ReorderDataSetAction;
import star.coremodule.actions.SwapColumnsAction;

public class ExternalDataSetNode extends XYDataSetNode
{
  public ExternalDataSetNode(ExternalDataSet dataSet) throws IntrospectionException
  {
    super(dataSet);
  }

  protected List<SystemAction> createActionsSpecific()
  {
    return Arrays.asList(
      SystemAction.get(SelectDataSetProviderAction.class),
      null,
      SystemAction.get(ReorderDataSetAction.class),
      null,
      SystemAction.get(SwapColumnsAction.class)
    );
  }
}
