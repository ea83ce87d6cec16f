/*
 * Creates a new derived data object from other derived data in the group of the selected collector
 * node, then selects its node. The node and manager are read on the calling thread. A SwingWorker
 * performs the creation in the background, and done, on the event thread, selects the result.
 */
package star.coremodule.actions;

import javax.swing.SwingWorker;

import star.base.neo.NeoErrorManager;
import star.base.report.DerivedData;
import star.base.report.DerivedDataManager;
import star.base.report.ui.MultiDerivedDerivedDataCollectorNode;
import star.locale.annotation.StarAction;

@StarAction(display="New derived data from derived data")
public class CreateMultiDerivedDerivedDataAction extends ActiveSimulationAction {

  @Override
  public void performAction() {
    final MultiDerivedDerivedDataCollectorNode node = lookupObject(MultiDerivedDerivedDataCollectorNode.class);
    final DerivedDataManager srcMngr = node.getSimulation().getDerivedDataManager();
    SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>() {

      private DerivedData dds = null;

      @Override
      public Object doInBackground() {
        try {
          dds = srcMngr.createMultiDerivedDerivedData(node.getDerivedDataGroup());
        } catch (Exception e) {
          NeoErrorManager.getSingleton().notify(e);
        }
        return Boolean.TRUE;
      }

      @Override
      public void done() {
        // dds is null here when createMultiDerivedDerivedData threw and the error was only
        // reported.
        if (dds == null) {
          return;
        }
        node.getSimulationView().selectNode(node.getChildrenNodes().getNode(dds));
      }
    };
    worker.execute();
  }
}
