/*
 * Runs volume meshing as a GenerateMeshOperation. Performing the action builds the operation from
 * the current simulation process object and executes it. The operation's own action registers the
 * progress observer before asking the pipeline controller for the volume mesh.
 */
package star.coremodule.actions;

import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Action class to generate a volume mesh.
 *
 */
@StarAction(display = "Generate Volume Mesh")
public class GenerateVolumeMeshAction extends GenerateMeshAction {

  public void performAction() {
    GenerateVolumeMeshOperation op = new GenerateVolumeMeshOperation(this.getSimulationProcessObject());
    op.execute();
  }

  @StarOperation(title = "Generating Volume Mesh")
  private class GenerateVolumeMeshOperation extends GenerateMeshOperation {

    public GenerateVolumeMeshOperation(SimulationProcessObject simObj) {
      super(simObj);
    }

    protected void performAction() {
      // The observer is registered first so that progress messages the server sends during
      // generation are not missed.
      startMeshing();
      getSimulation().getMeshPipelineController().generateVolumeMesh();
    }
  }

  protected String iconResource() {
    return "star/coremodule/actions/icons/GenerateVolumeMeshActionIcon.png";
  }
}
