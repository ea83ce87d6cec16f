/*
 * Resets the selected interfaces through the simulation's interface manager, inside a
 * SimulationLockOperation. Only BoundaryInterface and HubInterface instances are kept from the
 * selection.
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

/**
 * Simple class that resets a set of named 
 * Interfaces. 
 */
@StarAction(display="Reset")
public class ResetInterfaceAction extends ActiveSimulationAction {
  

  public void performAction() {
    SimulationProcessObject sim = getSimulationProcessObject();
    Collection<Interface> interfaces = lookupObjects(Interface.class);
    new ApplyOperation(sim, interfaces).execute();
  }

  @StarOperation(title="Reset")
  private class ApplyOperation extends SimulationLockOperation {

    private SimulationProcessObject _sim;
    private Vector<Interface> _ifaces;
    
    /**
     * Filtering happens when the operation is built. Other kinds of Interface are dropped without
     * notice, so a selection with none of the two kinds resets an empty list.
     */
    public ApplyOperation(SimulationProcessObject sim, Collection<Interface> ifaces) {
      super(sim);
      _sim=sim; 
      _ifaces = new Vector<Interface>();
      for (Interface iface: ifaces) {
        if ((iface instanceof BoundaryInterface) || (iface instanceof HubInterface)) {
          _ifaces.add(iface);
        } 
      }
    }

    /**
     * The simulation is reached through the stored process object, not through getSimulation.
     */
    protected void performAction() {
      _sim.getSimulation().getInterfaceManager().
          resetInterfaces(_ifaces);

    }
  }
}
