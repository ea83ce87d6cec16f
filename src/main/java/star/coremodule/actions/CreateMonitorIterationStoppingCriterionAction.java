/*
 * Creates an iteration stopping criterion for each selected monitor, then selects and expands the
 * new criterion's node in the simulation tree. Each monitor gets its own SwingWorker: creation
 * runs in the background, and the tree selection runs in done on the event thread.
 */
package star.coremodule.actions;

import java.util.Collection;

import javax.swing.SwingWorker;

import star.base.report.Monitor;
import star.common.MonitorIterationStoppingCriterion;
import star.common.ui.SimulationProcessNode;
import star.coremodule.StarBeanNode;
import star.locale.annotation.StarAction;

@StarAction(display = "Create Stopping Criterion from Monitor")
public class CreateMonitorIterationStoppingCriterionAction extends
    ActiveSimulationAction {

  @Override
  public void performAction() {
    Collection<Monitor> monitors = lookupObjects(Monitor.class);

    // One worker per monitor, so each done call moves the selection again, and the criterion whose
    // worker finishes last ends up selected.
    for (final Monitor m : monitors) {
      SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>() {

        private MonitorIterationStoppingCriterion newCriterion = null;

        @Override
        public Object doInBackground() {
          // The simulation is reached through the action's process object when the worker runs,
          // not captured before the loop.
          newCriterion = getSimulationProcessObject().getSimulation()
              .getSolverStoppingCriterionManager()
              .createIterationStoppingCriterion(m);
          return Boolean.TRUE;
        }

        @Override
        public void done() {
          SimulationProcessNode spn = getSimulationProcessObject().getSimulationProcessNode();

          /* Select the new node. */
          spn.getSimulationView().selectAndExpandNode(StarBeanNode.getNode(spn, newCriterion));
        }
      };
      worker.execute();
    }
  }
}
