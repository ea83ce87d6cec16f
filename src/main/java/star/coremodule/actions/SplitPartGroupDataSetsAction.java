/*
 * Splits each selected aggregated part-group data set into separate sets. The action is enabled
 * only when the base root-action check passes and every selected set's part group holds more than
 * one part.
 */
package star.coremodule.actions;

import star.common.PartGroupDataSet;
import star.coremodule.RootProcessObject;
import star.locale.annotation.StarAction;

@StarAction(display = "Split", hint = "Split the selected aggregated data sets into separate sets")
public class SplitPartGroupDataSetsAction extends RootAction 
{
  
  @Override
  protected boolean shouldEnable(RootProcessObject rpo)
  {
    boolean enable = super.shouldEnable(rpo);
    if (enable)
    {
      // allMatch is true for an empty selection, so with nothing selected the base check alone
      // decides.
      enable &= lookupObjects(PartGroupDataSet.class).stream()
        .allMatch(set -> set.getPartGroup().getParts().size() > 1);
    }
    
    return enable;
  }
  @Override
  public void performAction() 
  {
    lookupObjects(PartGroupDataSet.class).forEach(PartGroupDataSet::splitSet);
  }
  

}
