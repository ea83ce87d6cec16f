/*
 * Deforms the selected imported models using their imported surface displacements, doing the work
 * inside a simulation lock operation. The selection is gathered when the action runs and copied
 * into the operation's own Vector, so later selection changes do not reach the operation.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.NeoErrorManager;
import star.common.ImportedModel;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display="Deform Using Imported Surface Displacements")
public class DeformImportedModelUsingDisplacementsAction extends ActiveSimulationAction
{

  public void performAction()
  {
    SimulationProcessObject sim = getSimulationProcessObject();
    Collection c = lookupObjects(ImportedModel.class);
    new ApplyOperation(sim, c).execute();
  }

  @StarOperation(title="Deforming Imported Model")
  private class ApplyOperation extends SimulationLockOperation
  {
    private Vector models;

    public ApplyOperation(SimulationProcessObject sim, Collection importedModels)
    {
      super(sim);
      models = new Vector(importedModels);
    }

    protected void performAction()
    {
      try {
        // Any Throwable from the deformation is reported rather than propagated.
        getSimulation().getImportedModelManager().deformImportedModelsUsingDisplacements(models);
      }
      catch (Throwable e) {
        NeoErrorManager.getSingleton().notify(e);
      }
    }
  }
}
