/*
 * Keeps the abort-mesh action enabled only while the current simulation is meshing and a
 * GeneratingMeshCookie can be found in the lookup. Running the action asks that simulation's mesh
 * pipeline controller to abort mesh generation.
 */
package star.coremodule.actions;

import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;

@StarAction(display="Abort Mesh Generation")
public class AbortMeshGenerationAction extends SimulationAction {

   @Override
   public void setEnabled(boolean newState) {
      // Disabling needs no checks and is passed straight through; only enabling is gated.
      if (!newState) {
         super.setEnabled(newState);
      }
      else {
         GeneratingMeshCookie meshCookie =
            lookupObject(GeneratingMeshCookie.class);
         SimulationProcessObject simProcess = getSimulationProcessObject();

         // Stays false when there is no process object or no simulation, which keeps the action
         // disabled.
         boolean meshable = false;
         if (simProcess != null) {
            Simulation simulation = simProcess.getSimulation();
            if (simulation != null) {
               meshable = simulation.isMeshing();
            }
         }
         super.setEnabled((meshable && meshCookie != null));
      }
   }

   @Override
	public void performAction() {
      SimulationProcessObject  simProcess = this.getSimulationProcessObject();
      simProcess.getSimulation().getMeshPipelineController().abortMeshGeneration();
	}

   protected String iconResource() {
       return "star/coremodule/actions/icons/AbortMeshGenerationActionIcon.gif"; // NOI18N
    }
}
