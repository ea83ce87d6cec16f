/*
 * Creates a new filtered time history derived data object in the group of the selected collector
 * node, then selects its node in the simulation tree. The manager and node are read on the calling
 * thread. The SwingWorker does the creation in the background, and done, on the event thread,
 * updates the tree selection.
 */
package star.coremodule.actions;

import javax.swing.SwingWorker;

import star.base.neo.NeoErrorManager;
import star.base.report.DerivedData;
import star.base.report.DerivedDataManager;
import star.base.report.ui.FilteredTimeHistoryImportedModelDerivedDataCollectorNode;
import star.locale.annotation.StarAction;

@StarAction(display="New derived data from time history derived data")
public class CreateFilteredTimeHistoryImportedModelDerivedDataAction extends ActiveSimulationAction {

  @Override
  public void performAction() {
    final FilteredTimeHistoryImportedModelDerivedDataCollectorNode node = lookupObject(FilteredTimeHistoryImportedModelDerivedDataCollectorNode.class);
    final DerivedDataManager srcMngr = node.getSimulation().getDerivedDataManager();
    SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>() {

      private DerivedData dds = null;

      @Override
      public Object doInBackground() {
        try {
          dds = srcMngr.createFilteredTimeHistoryImportedModelDerivedData(node.getDerivedDataGroup());
        } catch (Exception e) {
          NeoErrorManager.getSingleton().notify(e);
        }
        return Boolean.TRUE;
      }

      @Override
      public void done() {
        // A creation that threw leaves dds null, since the catch only reports the error, so the
        // selection is left unchanged.
        if (dds == null) {
          return;
        }
        node.getSimulationView().selectNode(node.getChildrenNodes().getNode(dds));
      }
    };
    worker.execute();
  }
}
