/*
 * Creates a battery jelly roll unroll part off the event thread and then selects it in the
 * simulation tree. performAction resolves the simulation from the looked-up node and runs
 * manualCreate in a SwingWorker's background step. done() then finds the new part among the part
 * manager node's children and selects it. No editor panel is offered, since createEditorPanel
 * returns null.
 */
package star.common.actions;

import javax.swing.SwingWorker;

import star.base.neo.ClientServerObject;
import star.common.Simulation;
import star.common.ui.SimulationProcessNode;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;

@StarAction(display="Create Battery Unroll...")
public class CreateBatteryJellyRollUnrollAction extends CreateSourceAction
{
    public SourceEditorPanel createEditorPanel(Simulation sim)
    {
        return null;
    }
    
    public void performAction()
    {
        // Final because both worker callbacks use it.
        final StarBeanNode node = lookupObject(
                StarBeanNode.class);
        Simulation sim = null;
        if (node != null)
            sim = node.getSimulation();
        // Without a node or a simulation the action does nothing.
        if (sim != null)
        {
            SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>() {

                // Written in doInBackground and read in done(). SwingWorker runs done() only after
                // doInBackground has finished, so the read sees the created part.
                private Object result = null;
                
                @Override
                public Object doInBackground() {

                    // The simulation is fetched again in the background; if it is null by then,
                    // result stays null.
                    Simulation s = node.getSimulation();
                    if (s != null)
                        result = manualCreate(s);

                    // This return value is never read here; the created part travels through
                    // result instead.
                    return Boolean.TRUE;
                }

                @Override
                public void done() {

                    // The part is looked up among the children of the part manager's node, which
                    // is reached through the simulation process node.
                    SimulationProcessNode simNode =
                          node.getSimulationProcessNode();
                    if (simNode != null)
                    {
                        ClientServerObject obj = simNode.getSimulation().
                                getPartManager();
                        
                        StarBeanNode pmNode = StarBeanNode.getNode(simNode,
                                obj);
                        
                        StarBeanNode n = pmNode.getChildrenNodes().getNode(
                                result);
                        
                        pmNode.getSimulationView().selectNode(n);
                    }
                }
            };

            worker.execute();
        }
    }
    
    /**
     * Default creation with the shared empty source list.
     */
    protected Object manualCreate(Simulation sim)
    {
        return sim.getPartManager().createBatteryJellyRollUnrollPart(
                emptySources);
    }
}
