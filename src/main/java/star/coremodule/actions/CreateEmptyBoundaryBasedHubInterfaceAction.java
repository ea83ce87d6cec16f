/*
 * Creates an empty boundary-mode hub interface named "Hub" in the active simulation. performAction
 * wraps the work in a SimulationLockOperation subclass and executes it. The operation reaches the
 * interface manager through getSimulation. isEnabled just returns the superclass result.
 */
package star.coremodule.actions;

import java.util.Vector;

import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Boundary-Mode")
public class CreateEmptyBoundaryBasedHubInterfaceAction extends ActiveSimulationAction {

  public boolean isEnabled() {
    if (super.isEnabled())
      return true;
    else 
      return false;      
  }
  
  public void performAction() {    
    new ApplyOperation(getSimulationProcessObject()).execute();
  }

  @StarOperation(title = "Create Boundary-Mode Hub Interface")
  private class ApplyOperation extends SimulationLockOperation {
    public ApplyOperation(SimulationProcessObject sim) {
      super(sim);
    }

    protected void performAction() {       
      // An empty Vector gives the hub no boundaries, and the fixed name "Hub" is not localized.
      getSimulation().getInterfaceManager().createBoundaryBasedHubInterface(new Vector<>(), "Hub");
    }
  }
}
