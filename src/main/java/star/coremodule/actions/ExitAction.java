/*
 * Shuts the application down through the platform LifecycleManager. performAction first suspends
 * log messages and then passes this object to EdtUtils.runAsync; run asks the platform to exit.
 */
package star.coremodule.actions;

import org.openide.LifecycleManager;
import org.openide.util.HelpCtx;

import star.common.StarUtils;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;

@StarAction(display="Exit")
public class ExitAction extends LocalizedCallableSystemAction implements Runnable
{

    public HelpCtx getHelpCtx()
    {
		return new HelpCtx(ExitAction.class);
    }

    protected boolean asynchronous()
    {
      // Returning false asks the platform to call performAction directly rather than on a
      // background thread.
      return false;
    }

	public void performAction()
	{
		// Log messages are suspended before the exit is requested.
		StarUtils.setSuspendLogMessage(true);
        EdtUtils.runAsync(this);
	}

	public void run()
	{
		LifecycleManager.getDefault().exit();
	}
}
