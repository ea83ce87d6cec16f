/*
 * Asks the active simulation's mesh manager to report its storage. Any Throwable, including one
 * from a missing process object, is passed to the Neo error manager.
 */
package star.coremodule.actions;

import star.base.neo.NeoErrorManager;
import star.common.Simulation;
import star.locale.annotation.StarAction;

@StarAction(display = "Storage Report")
public class StorageReportAction extends ActiveSimulationAction
{
    @Override
    protected String iconResource()
    {
        return "star/coremodule/actions/icons/StorageReportActionIcon.gif";
    }

    @Override
    public void performAction()
    {
        try
        {
            Simulation sim = getSimulationProcessObject().getSimulation();
            sim.getMeshManager().reportStorage();
        }
        catch (Throwable e)
        {
            NeoErrorManager.getSingleton().notify(e);
        }
    }
}
