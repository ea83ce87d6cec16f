/*
 * Creates an (m',theta) warp surface off the event thread and selects it afterwards. performAction
 * returns early when there is no simulation. Otherwise a SwingWorker calls manualCreate in the
 * background, and done() selects the new child node, expanding it when shouldExpandNode returns
 * true. createEditorPanel returns null, so no editor panel is offered.
 */
package star.common.actions;

import javax.swing.SwingWorker;

import star.common.Simulation;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.CreateSourceAction;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarAction;

@StarAction(display="(m',theta) Warp...")
public class CreateMPrimeThetaWarpSurfaceAction extends CreateSourceAction
{
    protected Object manualCreate(Simulation sim)
    {
        return sim.getPartManager().createMPrimeThetaWarpSurface(emptySources);
    }

    protected SourceEditorPanel createEditorPanel(Simulation sim)
    {
        return null;
    }
    
    public void performAction()
    {
        final StarBeanNode node = lookupObject(
                StarBeanNode.class);
        Simulation sim = null;
        if (node != null)
            sim = node.getSimulation();
        if (sim == null)
            return;
        
        SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>() {

            // Set in the background step and read in done(). It stays null when the simulation is
            // gone by then.
            private Object result = null;
            
            @Override
            public Object doInBackground() {

                Simulation s = node.getSimulation();
                if (s != null)
                    result = manualCreate(s);

                return Boolean.TRUE;
            }

            @Override
            public void done() {

                // The part is searched for among the acting node's own children; if no node is
                // found, nothing is selected.
                StarBeanNode n = node.getChildrenNodes().getNode(result);
                if (n != null)
                {
                    if (shouldExpandNode())
                        node.getSimulationView().selectAndExpandNode(n);
                    else
                        node.getSimulationView().selectNode(n);
                }
            }
        };

        worker.execute();
    }
}
