/*
 * Creates table-derived data for the derived data group of the selected collector node on a
 * background worker, then selects the new child node on the event thread.
 */
package star.coremodule.actions;

import javax.swing.SwingWorker;

import star.base.neo.NeoErrorManager;
import star.base.report.DerivedData;
import star.base.report.DerivedDataManager;
import star.base.report.ui.TableDerivedDataCollectorNode;
import star.locale.annotation.StarAction;

@StarAction ( display="New derived data from table" )
public class CreateTableDerivedDataAction extends ActiveSimulationAction
{
  @Override
  public void performAction()
  {
    final TableDerivedDataCollectorNode node = lookupObject(TableDerivedDataCollectorNode.class);
    // The manager is looked up on the calling thread; only the creation call runs in the
    // background.
    final DerivedDataManager srcMngr = node.getSimulation().getDerivedDataManager();
    SwingWorker<Object, Void> worker = new SwingWorker<Object,Void>() {
      private DerivedData dds = null;
      public Object doInBackground() {
        try {
          dds = srcMngr.createTableDerivedData(node.getDerivedDataGroup());
        } catch (Exception e) {
          NeoErrorManager.getSingleton().notify(e);
        }
        return Boolean.TRUE;
      }
      public void done() {
        // Null means creation failed and was already reported, so nothing is selected.
        if (dds == null) {
          return;
        }
        node.getSimulationView().selectNode(node.getChildrenNodes().getNode(dds));
      }
    };
    worker.execute();
  }
}
