/*
 * Stops the active simulation's current long-running work through the StopCookie attached to its
 * process object. The action is enabled only while a cookie is attached and the process object is
 * not exiting.
 */
package star.coremodule.actions;

import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;

/**
 * Stop selected simulation.
 */
@StarAction(display = "Sto&p")
public class StopAction extends ActiveSimulationAction
{
    @Override
    public void setEnabled(boolean enable)
    {
        SimulationProcessObject spo = getSimulationProcessObject();
        // The enable argument is ignored; the state comes only from the process object and cookie
        // checks.
        super.setEnabled(spo != null &&
                spo.getCookie(StopCookie.class) != null &&
                !spo.isExiting());
    }

    @Override
    protected String iconResource()
    {
        return "star/coremodule/actions/icons/StopActionIcon.png";
    }

    @Override
    public void performAction()
    {
        SimulationProcessObject spo = getSimulationProcessObject();
        if (spo != null)
        {
            // Both the process object and the cookie are checked again here, because either can be
            // gone by the time the action runs.
            StopCookie sc = (StopCookie)spo.getCookie(StopCookie.class);
            if (sc != null)
            {
                sc.stop();
            }
        }
    }
}
