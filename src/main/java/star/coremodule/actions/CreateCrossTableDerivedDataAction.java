/*
 * Creates cross derived data from tables for the derived data group of the
 * CrossTableDerivedDataCollectorNode found by lookupObject. The DerivedDataManager call runs in
 * SwingWorker.doInBackground, where exceptions go to NeoErrorManager. done then selects the new
 * item's child node in the simulation view.
 */
package star.coremodule.actions;

import javax.swing.SwingWorker;

import star.base.neo.NeoErrorManager;
import star.base.report.DerivedData;
import star.base.report.DerivedDataManager;
import star.base.report.ui.CrossTableDerivedDataCollectorNode;
import star.locale.annotation.StarAction;

@StarAction(display = "New cross derived data from table")
public class CreateCrossTableDerivedDataAction extends ActiveSimulationAction {
  public void performAction() {
    final CrossTableDerivedDataCollectorNode node = lookupObject(CrossTableDerivedDataCollectorNode.class);
    final DerivedDataManager srcMngr = node.getSimulation().getDerivedDataManager();  
    final SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>() {
      // Written by the background step and read in done; it stays null after a failure, so done
      // returns early.
      private DerivedData dds = null;
      
      @Override
      public Object doInBackground() {
        try {
          dds = srcMngr.createCrossTableDerivedData(node.getDerivedDataGroup());
        } catch (Exception e) {
          NeoErrorManager.getSingleton().notify(e);
        }

        // The result is ignored by done, which reads dds directly.
        return Boolean.TRUE;
      }
      
      @Override
      public void done() {
        if (dds == null) {
          return;
        }
        node.getSimulationView().selectNode(node.getChildrenNodes().getNode(dds));
      }
    };
    
    worker.execute();
  } 
}
