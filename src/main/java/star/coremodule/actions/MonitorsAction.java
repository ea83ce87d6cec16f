/*
 * Enables only when the active simulation has a monitor manager that has a StarBeanNode under the
 * simulation process node. Running the action opens that node's customizer.
 */
package star.coremodule.actions;

import star.common.Simulation;
import star.common.ui.SimulationProcessNode;
import star.coremodule.StarBeanNode;
import star.locale.annotation.StarAction;

@StarAction(display="&Monitors...")
public class MonitorsAction extends ActiveSimulationAction {

    @Override
    public void setEnabled(boolean value) {
        // A request to disable skips the lookup and goes straight to super.setEnabled(false).
        if(value) {
            SimulationProcessNode spn = getSimulationProcessObject().getSimulationProcessNode();
            Simulation sim = spn.getSimulation();

            if(sim!=null  &&  sim.getMonitorManager() != null){
                StarBeanNode node = StarBeanNode.getNode(spn, sim.getMonitorManager());
                if(node != null){
                    super.setEnabled(value);
                    return;
                }
            }
        }
        super.setEnabled(false);
    }

    @Override
    public void performAction() {
        SimulationProcessNode spn = getSimulationProcessObject().getSimulationProcessNode();
        // Repeats the node lookup without null checks and relies on setEnabled having found the
        // node before enabling the action.
        StarBeanNode.getNode(spn, spn.getSimulation().getMonitorManager()).displayCustomizer();
    }

    @Override
    protected String iconResource() {
        return "star/coremodule/actions/icons/MonitorsActionIcon.png";
    }

}
