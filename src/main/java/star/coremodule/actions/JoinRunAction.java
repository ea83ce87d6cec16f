/*
 * Provides an always-enabled run action that creates and executes an iterate operation for the
 * current simulation process object.
 */
package star.coremodule.actions;

import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "&Run")
public class JoinRunAction extends ActiveSimulationAction {

    @Override
    public void setEnabled(boolean enabled) { 
        // Always enabled, regardless of the requested state.
        super.setEnabled(true); 
    }
    
    @Override
    public void performAction() {
        new RunOperation(getSimulationProcessObject()).execute();
    }

    /**
     * The class is static, so it holds no reference to the action; everything it needs arrives
     * through the constructor.
     */
    @StarOperation(title = "Running")
    private static class RunOperation extends IterateOperation {

        public RunOperation(SimulationProcessObject simDataObj) {
            super(simDataObj, false);
        }

        @Override
        protected void performAction() {
            // The operation's work is the inherited getSimulationIterator call.
            getSimulationIterator();
        }

    }

    @Override
    protected String iconResource() {
        return "star/coremodule/actions/icons/RunActionIcon.png";
    }
}
