/*
 * Switches on every stopping criterion of the selected SolverStoppingCriterionManager in one call,
 * without adding an enablement rule of its own.
 */
package star.coremodule.actions;

import star.common.SolverStoppingCriterionManager;
import star.locale.annotation.StarAction;

@StarAction(display="Enable All Criteria")
public class EnableAllSolverStoppingCriteriaAction extends ActiveSimulationAction
{
    @Override
    public void performAction()
    {
       SolverStoppingCriterionManager mgr = lookupObject(SolverStoppingCriterionManager.class);

       mgr.enableAllCriteria();
    }
}
