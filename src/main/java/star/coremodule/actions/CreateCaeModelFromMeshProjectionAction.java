/*
 * Supplies the DialogAction base with a CreateCaeModelFromMeshProjectionDialog for the active
 * simulation, passing it every ImportedModel returned by lookupObjects.
 */
package star.coremodule.actions;

import star.common.ImportedModel;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.CreateCaeModelFromMeshProjectionDialog;
import star.locale.annotation.StarAction;

/**
 * Creates a CAE model by projection onto a source mesh
 */
@StarAction(display = "New CAE Model by Projection",
            hint = "Create CAE model from projection onto source mesh")
public class CreateCaeModelFromMeshProjectionAction extends DialogAction {

   protected BasicDialog createDialog() {
      return new CreateCaeModelFromMeshProjectionDialog(getSimulationProcessObject().getSimulation(), lookupObjects(ImportedModel.class));
   }
}
