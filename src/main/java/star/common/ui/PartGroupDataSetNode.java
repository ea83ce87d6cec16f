/*
 * Tree node for a PartGroupDataSet: the general behaviour comes from DataSetNode, and
 * createActionsSpecific adds the actions for data sets built from part groups.
 */
package star.common.ui;

import java.beans.IntrospectionException;
import java.util.Arrays;
import java.util.List;

import org.openide.util.actions.SystemAction;

import star.common.PartGroupDataSet;
import star.common.actions.SelectDataSetProviderAction;
import star.common.graph.ui.DataSetNode;
import star.coremodule.actions.AggregatePartGroupDataSetsAction;
import star.coremodule.actions.ParallelCoordinatesQuickSetupAction;
import star.coremodule.actions.ReorderDataSetAction;
import star.coremodule.actions.SplitPartGroupDataSetsAction;

public class PartGroupDataSetNode extends DataSetNode 
{
  public PartGroupDataSetNode(PartGroupDataSet dataSet) throws IntrospectionException             
  {
    super(dataSet);    
  }

  @Override
  protected List<SystemAction> createActionsSpecific() 
  {
    
    // Null entries are menu separators. The list from Arrays.asList has a fixed size, so callers
    // cannot add to it in place.
    return Arrays.asList(new SystemAction[]
      {
        SystemAction.get(SelectDataSetProviderAction.class),
        null, 
        SystemAction.get(ParallelCoordinatesQuickSetupAction.class),
        SystemAction.get(AggregatePartGroupDataSetsAction.class),
        SystemAction.get(SplitPartGroupDataSetsAction.class),
        // Reorder data sets
        SystemAction.get(ReorderDataSetAction.class), 
        null
      });
  }
    
}
