/*
 * Opens a dialog for deleting empty parts, handing it every selected client-server object. The
 * action is enabled only while the simulation's geometry part manager is not empty.
 */
package star.common.actions;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.common.ui.DeleteEmptyPartsDialog;
import star.coremodule.actions.DialogAction;
import star.coremodule.ui.BasicDialog;
import star.locale.annotation.StarAction;

@StarAction(
  display = "Delete Empty Parts",
  hint = "Delete mesh parts that have no mesh in root description, or composite parts that have no children."
)
public class DeleteEmptyPartsAction extends DialogAction {

  protected BasicDialog createDialog() {
    // The dialog receives the whole selection as it stands; it is not filtered to parts here.
    Collection<ClientServerObject> parts = lookupObjects(ClientServerObject.class);
    return new DeleteEmptyPartsDialog(parts);
  }

  public void setEnabled(boolean v) {
    if (!v) {
      super.setEnabled(v);
    } else {
      // Reached through the simulation process object, so each link in that chain must be non-null
      // whenever enabling is requested.
      super.setEnabled(!getSimulationProcessObject().getSimulation().getGeometryPartManager().isEmpty());
    }
  }
}
