/*
 * Runs a GenerateMeshOperation subclass that calls startMeshing and then initializeMeshPipeline on
 * the simulation's mesh pipeline controller, reusing GenerateMeshAction for the rest of its
 * behaviour.
 */
package star.coremodule.actions;

import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Initialize Meshing")
public class InitializeMeshingAction extends GenerateMeshAction {

   @Override
   public void performAction() {
      final InitializeMeshingOperation m = new InitializeMeshingOperation(getSimulationProcessObject());
      m.execute();
   }

   @StarOperation(title = "Initializing Meshing")
   private class InitializeMeshingOperation extends GenerateMeshOperation {
      public InitializeMeshingOperation(SimulationProcessObject simObj) {
         super(simObj);
      }

      @Override
      protected void performAction() {
         // startMeshing is called first, so whatever it sets up is in place before
         // initializeMeshPipeline runs.
         startMeshing();
         getSimulation().getMeshPipelineController().initializeMeshPipeline();
      }
   }

   protected String iconResource() {
      return "star/coremodule/actions/icons/InitializeMeshingActionIcon.png";
   }
}
