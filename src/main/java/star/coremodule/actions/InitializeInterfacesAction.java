/*
 * Initializes the active simulation's interfaces by calling initialize on its InterfaceManager
 * inside a SimulationLockOperation. Unlike InitializeInterfaceAction, it looks up no selected
 * interfaces.
 */
package star.coremodule.actions;

import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Initialize")
public class InitializeInterfacesAction extends ActiveSimulationAction {
   public InitializeInterfacesAction() {
   }

   @Override
   public void performAction() {
      final SimulationProcessObject sim = getSimulationProcessObject();
      final ApplyOperation re = new ApplyOperation(sim);
      re.execute();
   }

   @StarOperation(title = "Initialize Interfaces")
   private class ApplyOperation extends SimulationLockOperation {
      private SimulationProcessObject _sim;

      public ApplyOperation(SimulationProcessObject sim) {
         super(sim);
         _sim = sim;
      }

      @Override
      protected void performAction() {
         _sim.getSimulation().getInterfaceManager().initialize();
      }
   }
}
