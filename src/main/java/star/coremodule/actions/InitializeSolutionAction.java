/*
 * Initializes the active simulation's solution by calling getSolution().initializeSolution()
 * inside a SimulationLockOperation titled 'Initializing Solution'.
 */
package star.coremodule.actions;

import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "&Initialize Solution")
public class InitializeSolutionAction extends ActiveSimulationAction {
   protected String iconResource() {
      return "star/coremodule/actions/icons/InitializeSolutionActionIcon.png";
   }

   @Override
   public void performAction() {
      // A new operation is built on each invocation, bound to the simulation process object
      // current at that moment.
      final InitializeSolutionOperation op = new InitializeSolutionOperation(getSimulationProcessObject());
      op.execute();
   }

   @StarOperation(title = "Initializing Solution")
   private class InitializeSolutionOperation extends SimulationLockOperation {
      public InitializeSolutionOperation(SimulationProcessObject simDataObj) {
         super(simDataObj);
      }

      @Override
      protected void performAction() {
         getSimulation().getSolution().initializeSolution();
      }
   }
}
