/*
 * Swaps the columns of each external data set in the current selection, one data set at a time in
 * lookup order.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Iterator;

import star.common.ExternalDataSet;
import star.locale.annotation.StarAction;

@StarAction(display = "Swap Columns")
public class SwapColumnsAction extends ActiveSimulationAction
{

  @Override
  public void performAction()
  {
    Collection c = lookupObjects(ExternalDataSet.class);
    Iterator it = c.iterator();
    while (it.hasNext()) {
      ExternalDataSet datasetObj = ((ExternalDataSet) it.next());
      datasetObj.swapColumns();
    }
  }

}
