/*
 * Runs surface meshing as a GenerateMeshOperation. Performing the action builds the operation from
 * the current simulation process object and executes it. The operation's own action registers the
 * progress observer before asking the pipeline controller for the surface mesh.
 */
package star.coremodule.actions;

import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/**
 * Action class to generate the surface mesh.
 *
 */
@StarAction(display = "Generate Surface Mesh")
public class GenerateSurfaceMeshAction extends GenerateMeshAction {

  public void performAction() {
    GenerateSurfaceMeshOperation op = new GenerateSurfaceMeshOperation(this.getSimulationProcessObject());
    op.execute();
  }

  @StarOperation(title = "Generating Surface Mesh")
  private class GenerateSurfaceMeshOperation extends GenerateMeshOperation {

    public GenerateSurfaceMeshOperation(SimulationProcessObject simObj) {
      super(simObj);
    }

    protected void performAction() {
      // The observer is registered first so that progress messages the server sends during
      // generation are not missed.
      startMeshing();
      getSimulation().getMeshPipelineController().generateSurfaceMesh();
    }
  }

  protected String iconResource() {
    return "star/coremodule/actions/icons/GenerateSurfaceMeshActionIcon.png";
  }
}
