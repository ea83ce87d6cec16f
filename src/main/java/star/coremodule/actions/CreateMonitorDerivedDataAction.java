/*
 * Creates a new monitor derived data object in the group of the selected collector node and
 * selects its node in the tree. The creation runs in a SwingWorker's background step. The
 * selection change runs in done on the event thread, and only if creation produced an object.
 */
package star.coremodule.actions;

import javax.swing.SwingWorker;

import star.base.neo.NeoErrorManager;
import star.base.report.DerivedData;
import star.base.report.DerivedDataManager;
import star.base.report.ui.MonitorDerivedDataCollectorNode;
import star.locale.annotation.StarAction;

@StarAction(display="New derived data from monitor")
public class CreateMonitorDerivedDataAction extends ActiveSimulationAction {

  @Override
  public void performAction() {
    final MonitorDerivedDataCollectorNode node = lookupObject(MonitorDerivedDataCollectorNode.class);
    final DerivedDataManager srcMngr = node.getSimulation().getDerivedDataManager();
    SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>() {

      private DerivedData dds = null;

      @Override
      public Object doInBackground() {
        try {
          dds = srcMngr.createMonitorDerivedData(node.getDerivedDataGroup());
        } catch (Exception e) {
          NeoErrorManager.getSingleton().notify(e);
        }
        return Boolean.TRUE;
      }

      @Override
      public void done() {
        // Reached with null when createMonitorDerivedData threw, because the error was only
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
