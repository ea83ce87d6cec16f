/*
 * Disconnects the client from the server and then exits the application.
 */
package star.coremodule.actions;

import org.openide.LifecycleManager;

import star.locale.annotation.StarAction;
import star.vis.EdtUtils;

@StarAction(display="Disconnect &And Exit")
public class DisconnectExitAction extends RootAction implements Runnable
{
  public void performAction()
  {
    this.getRootProcessObject().disconnect();
    // Disconnect runs first on the calling thread; the exit through run() is scheduled
    // asynchronously afterwards.
    EdtUtils.runAsync(this);
  }
  
  public void run()
  {
    LifecycleManager.getDefault().exit();
  }
}
