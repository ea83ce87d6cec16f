/*
 * Opens a dialog that builds a CAE model from a presentation grid, given the ImportedModelManager
 * found by lookupObject. setEnabled lets the action become enabled only when such a manager is
 * found.
 */
package star.coremodule.actions;

import star.common.ImportedModelManager;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.CreateCaeModelFromPlaneProbeDialog;
import star.locale.annotation.StarAction;

@StarAction(display = "New from Presentation Grid",
    hint = "Create CAE model from presentation grid")
public class CreateCaeModelFromPlaneProbeAction extends DialogAction {

  protected BasicDialog createDialog() {
    ImportedModelManager imm = lookupObject(ImportedModelManager.class);
    return new CreateCaeModelFromPlaneProbeDialog(imm);
  }
  public void setEnabled(boolean enabled) {
    if (!enabled) {
      super.setEnabled(enabled);
    } else {  
      // A missing ImportedModelManager keeps the action disabled, even when enabling is requested.
      Object c = lookupObject(ImportedModelManager.class);      
      super.setEnabled(c != null);
     }
  }
}
