/*
 * Initializes only those looked-up interfaces that are boundary or hub interfaces. It passes them
 * to the simulation's InterfaceManager inside a SimulationLockOperation.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Vector;

import star.common.BoundaryInterface;
import star.common.HubInterface;
import star.common.Interface;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Initialize")
public class InitializeInterfaceAction extends ActiveSimulationAction {
   public InitializeInterfaceAction() {
   }

   @Override
   public void performAction() {
      final SimulationProcessObject sim = getSimulationProcessObject();
      // The interfaces come from lookupObjects, so the set is whatever that lookup returns when
      // the action runs.
      final Collection<Interface> interfaces = lookupObjects(Interface.class);
      final ApplyOperation re = new ApplyOperation(sim, interfaces);
      re.execute();
   }

   @StarOperation(title = "Initialize")
   private class ApplyOperation extends SimulationLockOperation {
      private SimulationProcessObject _sim;
      private Vector<Interface>       _ifaces;

      public ApplyOperation(SimulationProcessObject sim, Collection<Interface> ifaces) {
         super(sim);
         _sim = sim;
         // The filtered copy is made in the constructor, so later changes to the looked-up
         // collection do not reach the operation. Other Interface kinds are dropped, and if none
         // qualify an empty list is passed on.
         _ifaces = new Vector<>();

         for (final Interface iface : ifaces) {
            if ((iface instanceof BoundaryInterface) || (iface instanceof HubInterface)) {
               _ifaces.add(iface);
            }
         }
      }

      @Override
      protected void performAction() {
         _sim.getSimulation().getInterfaceManager().initializeInterfaces(_ifaces);
      }
   }
}
