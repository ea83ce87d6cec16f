/*
 * Creates cross imported-model derived data for the derived data group of the
 * CrossImportedModelDerivedDataCollectorNode found by lookupObject. A SwingWorker does the work.
 * doInBackground calls the simulation's DerivedDataManager and reports any exception through
 * NeoErrorManager. done, run by SwingWorker on the event dispatch thread, selects the new item's
 * child node in the simulation view.
 */
package star.coremodule.actions;

import javax.swing.SwingWorker;

import star.base.neo.NeoErrorManager;
import star.base.report.DerivedData;
import star.base.report.DerivedDataManager;
import star.base.report.ui.CrossImportedModelDerivedDataCollectorNode;
import star.locale.annotation.StarAction;

@StarAction(display = "New derived data from probe part on surface")
public class CreateCrossImportedModelDerivedDataAction extends ActiveSimulationAction {
  public void performAction() {
    final CrossImportedModelDerivedDataCollectorNode node = lookupObject(CrossImportedModelDerivedDataCollectorNode.class);
    final DerivedDataManager srcMngr = node.getSimulation().getDerivedDataManager();  
    final SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>() {
      // Set in doInBackground and read in done; it stays null when creation throws, which makes
      // done skip the selection.
      private DerivedData dds = null;
      
      @Override
      public Object doInBackground() {
        try {
          dds = srcMngr.createCrossImportedModelDerivedData(node.getDerivedDataGroup());
        } catch (Exception e) {
          NeoErrorManager.getSingleton().notify(e);
        }

        // This return value is not read; done uses the dds field instead of get().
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
