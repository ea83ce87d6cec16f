/*
 * Creates probe time-history derived data on an imported model surface for the selected mapped
 * collector node. Creation runs on a SwingWorker background thread, and the finished result is
 * selected in the simulation view.
 */
package star.coremodule.actions;

import javax.swing.SwingWorker;

import star.base.neo.NeoErrorManager;
import star.base.report.DerivedData;
import star.base.report.DerivedDataManager;
import star.base.report.ui.MappedTimeHistoryImportedModelDerivedDataCollectorNode;
import star.locale.annotation.StarAction;

@StarAction(display="New derived data from probe part on surface")
public class CreateProbeTimeHistoryImportedModelDerivedDataAction 
    extends ActiveSimulationAction {
    
    @Override
    public void performAction() {
        final MappedTimeHistoryImportedModelDerivedDataCollectorNode node =
            lookupObject(MappedTimeHistoryImportedModelDerivedDataCollectorNode.class);
        final DerivedDataManager srcMngr = node.getSimulation().getDerivedDataManager();

        SwingWorker<Object,Void> worker = new SwingWorker<Object, Void>() {
            // Holds the created entry between the background step and done; it stays null if the
            // manager call throws.
            private DerivedData dds = null;
            
            @Override
                public Object doInBackground() {
                try {
                    dds = srcMngr.createProbeTimeHistoryImportedModelDerivedData(
                                    node.getDerivedDataGroup());
                } catch(Exception e) {
                    NeoErrorManager.getSingleton().notify(e);
                }
                return Boolean.TRUE;
            }

            @Override
            public void done() {
                if (dds == null) {
                    return;
                }
                // Runs on the event dispatch thread, looks up the child node that displays dds
                // under the collector node and makes it the selection.
                node.getSimulationView().selectNode(
                                node.getChildrenNodes().getNode(dds));                
            }
        };
        
        worker.execute();
    }
}
