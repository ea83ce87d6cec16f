/*
 * Creates a new mesh time history derived data object in the group of the selected collector node,
 * then selects its node in the tree. The node and manager are read on the calling thread. The
 * SwingWorker creates the object off the event thread, and done, back on the event thread, selects
 * the new child node.
 */
package star.coremodule.actions;

import javax.swing.SwingWorker;

import star.base.neo.NeoErrorManager;
import star.base.report.DerivedData;
import star.base.report.DerivedDataManager;
import star.base.report.ui.MappedTimeHistoryImportedModelDerivedDataCollectorNode;
import star.locale.annotation.StarAction;

@StarAction(display="New derived data from surface")
public class CreateMeshTimeHistoryImportedModelDerivedDataAction extends ActiveSimulationAction {

  @Override
  public void performAction() {
    final MappedTimeHistoryImportedModelDerivedDataCollectorNode node = lookupObject(MappedTimeHistoryImportedModelDerivedDataCollectorNode.class);
    final DerivedDataManager srcMngr = node.getSimulation().getDerivedDataManager();
    SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>() {

      private DerivedData dds = null;

      @Override
      public Object doInBackground() {
        try {
          dds = srcMngr.createMeshTimeHistoryImportedModelDerivedData(node.getDerivedDataGroup());
        } catch (Exception e) {
          NeoErrorManager.getSingleton().notify(e);
        }
        return Boolean.TRUE;
      }

      @Override
      public void done() {
        // A reported exception leaves dds null, and this check then skips the selection step.
        if (dds == null) {
          return;
        }
        node.getSimulationView().selectNode(node.getChildrenNodes().getNode(dds));
      }
    };
    worker.execute();
  }
}
