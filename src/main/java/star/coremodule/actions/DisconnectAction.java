/*
 * Disconnects the client from the server while leaving the server running. The action is enabled
 * only when a root object exists and its connection mode is not NoConnections. Disconnecting is
 * refused with a severe error when the root object is parallel, its server has a server process
 * and parallel output is enabled.
 */
package star.coremodule.actions;

import java.util.logging.Level;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.common.ParallelSettings;
import star.common.RootObject;
import star.coremodule.RootProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="&Disconnect",
    hint="Close the client view of the server, but leave the server running")
public class DisconnectAction extends RootAction
{
  protected String iconResource()
  { return "star/vis/resources/offline.png"; }

  public boolean isEnabled()
  {
    if (super.isEnabled())
    {
      RootProcessObject rpo = getRootProcessObject();
      RootObject rootObject = rpo != null ? rpo.getRootObject() : null;
      return rpo != null && rootObject!= null &&
          (rootObject.getConnectionMode() !=
              RootObject.ConnectionMode.NoConnections);

    }
    else
      return false;
  }

  @StarField("Disconnect Disallowed")
  private static final String DISCONNECT_DISALLOWED_HEADER =
      Localizer.getField("DISCONNECT_DISALLOWED_HEADER");

  @StarField("Cannot disconnect this client when Parallel Output is enabled.")
  private static final String DISCONNECT_DISALLOWED =
      Localizer.getField("DISCONNECT_DISALLOWED");

  public void performAction()
  {
    RootProcessObject rpo = getRootProcessObject();

    try {
      // The refusal is thrown and caught below, so it is reported through the error manager like
      // other failures.
      if (rpo != null && disconnectProhibited(rpo)) {
        throw new NeoException(DISCONNECT_DISALLOWED, Level.SEVERE);
      }

      // Disconnects only when the root process object allows it; afterwards the root lock
      // operation state for it is reset.
      if(rpo != null && rpo.canDisconnect())
      {
        rpo.disconnect();
        RootLockOperation.reset(rpo);
      }
    }
    catch (NeoException e) {
      NeoErrorManager.getSingleton().notify(e);
    }
  }

  /**
   * All three conditions must hold; any false one allows disconnecting.
   */
  private boolean disconnectProhibited(RootProcessObject rpo)
  {
    return rpo.getRootObject().isParallel() &&
            rpo.getRootObject().getServer().hasServerProcess() &&
                        ParallelSettings.getSingleton().isParallelOutputEnabled();
  }
}
