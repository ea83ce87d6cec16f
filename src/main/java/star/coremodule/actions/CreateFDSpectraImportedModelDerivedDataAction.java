/*
 * Creates a new derived data object in the derived data group of the selected collector node, then
 * selects that object's node in the simulation tree. performAction reads the node and its
 * simulation's manager on the calling thread. The SwingWorker runs the creation in the background,
 * and done, on the Swing event thread, changes the selection.
 */
package star.coremodule.actions;

import javax.swing.SwingWorker;

import star.base.neo.NeoErrorManager;
import star.base.report.DerivedData;
import star.base.report.DerivedDataManager;
import star.base.report.ui.FDSpectraImportedModelDerivedDataCollectorNode;
import star.locale.annotation.StarAction;

@StarAction(display="New derived data from surface (depracated)")
public class CreateFDSpectraImportedModelDerivedDataAction extends ActiveSimulationAction {

  @Override
  public void performAction() {
    final FDSpectraImportedModelDerivedDataCollectorNode node = lookupObject(FDSpectraImportedModelDerivedDataCollectorNode.class);
    final DerivedDataManager srcMngr = node.getSimulation().getDerivedDataManager();
    SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>() {

      private DerivedData dds = null;

      @Override
      public Object doInBackground() {
        try {
          dds = srcMngr.createFDSpectraImportedModelDerivedData(node.getDerivedDataGroup());
        } catch (Exception e) {
          NeoErrorManager.getSingleton().notify(e);
        }
        return Boolean.TRUE;
      }

      @Override
      public void done() {
        // dds stays null when creation throws, because the exception is reported and swallowed, so
        // nothing is selected.
        if (dds == null) {
          return;
        }
        node.getSimulationView().selectNode(node.getChildrenNodes().getNode(dds));
      }
    };
    worker.execute();
  }
}
