/*
 * Watches task notifications for one simulation process object. For each task it uses the task's
 * operation name to build a join operation and runs it. Failures while building or running the
 * operation are logged as warnings rather than passed on.
 */
package star.coremodule;

import java.util.Optional;
import java.util.logging.Logger;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.Task;
import star.coremodule.actions.RootLockOperation;
import star.coremodule.actions.SimulationJoinOperationFactory;

public class SimulationPersistentTaskObserver extends NeoObserver {
   private static final Logger logger = Logger
         .getLogger(SimulationPersistentTaskObserver.class.getName());

   private SimulationJoinOperationFactory operationFactory;

   public SimulationPersistentTaskObserver(SimulationProcessObject spo) {
      operationFactory = new SimulationJoinOperationFactory(spo);
   }

   @Override
   public void update(NeoSubject object, Object arg) {
      // The notification argument must be a Task; this cast comes before the try block, so any
      // other type fails here.
      Task task = (Task) arg;
      String operationName = task.getClientContext().getOperationName();

      try {
         // The factory may return null when it has no operation for the name, and then nothing
         // runs.
         Optional.ofNullable(operationFactory.create(operationName, task)).ifPresent(RootLockOperation::execute);
      } catch (Exception e) {
         logger.log(NeoErrorManager.WARNING, "Failed joining " + operationName, e);
      }
   }

   @Override
   public synchronized void finish() {
      super.finish();
      // Cleared after the base class finishes, so this observer no longer holds the factory or its
      // process object.
      operationFactory = null;
   }
}
