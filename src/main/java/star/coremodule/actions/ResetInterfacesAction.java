/*
 * Resets every interface of the active simulation by calling the interface manager's reset inside
 * a SimulationLockOperation. The selection is not consulted.
 */
package star.coremodule.actions;

import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

/** Simple class to reset all interfaces**/

@StarAction(display="Reset All")
public class ResetInterfacesAction extends ActiveSimulationAction {
    public void performAction() {
    	SimulationProcessObject sim = getSimulationProcessObject();
		new ApplyOperation(sim).execute();
    }
    
    @StarOperation(title="Reset All")
    private class ApplyOperation extends SimulationLockOperation {
		private SimulationProcessObject _sim;
		public ApplyOperation(SimulationProcessObject sim) {
			super(sim);
			_sim=sim;
		}
		protected void performAction() {
			_sim.getSimulation().getInterfaceManager().reset();
    	}
		
	}
	
}
