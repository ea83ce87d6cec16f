/*
 * Disables every criterion of the stopping criterion manager found in the current selection, in
 * one call to that manager.
 */
package star.coremodule.actions;

import star.common.SolverStoppingCriterionManager;
import star.locale.annotation.StarAction;

@StarAction(display = "Disable All Criteria")
public class DisableAllSolverStoppingCriteriaAction extends ActiveSimulationAction
{
  public void performAction()
  {
    SolverStoppingCriterionManager m = lookupObject(SolverStoppingCriterionManager.class);
    m.disableAllCriteria();
  }
}
