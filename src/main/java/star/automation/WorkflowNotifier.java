/*
 * Implements double dispatch for workflow events: each notifier subclass calls one hook on a
 * WorkflowReceiver. A receiver registered as an Observer casts the message to WorkflowNotifier and
 * calls execute on it, which selects the matching hook.
 */
package star.automation;

import java.util.Observable;
import java.util.Observer;

import star.base.neo.NeoException;

abstract public class WorkflowNotifier {
  abstract public void execute(WorkflowReceiver handler);

  public static class WorkflowExecutionCompletedNotifier
    extends WorkflowNotifier {

    public void execute(WorkflowReceiver handler) {
       handler.workflowExecutionCompleted();
    }
  }

  public static class WorkflowExecuteRunnableSolverNotifier
    extends WorkflowNotifier {

    public void execute(WorkflowReceiver handler) {
       handler.executeRunnableSolver();
    }
  }

  public static class OnErrorNotifier
    extends WorkflowNotifier {

    private NeoException _message;

    public OnErrorNotifier(NeoException message) {
       _message = message;
    }

    public void execute(WorkflowReceiver handler) {
       handler.onError(_message);
    }
  }

  abstract static public class WorkflowReceiver
    implements Observer {

    public void update(Observable o, Object message) {
       // A message that is not a WorkflowNotifier makes this cast throw ClassCastException.
       WorkflowNotifier notifier = (WorkflowNotifier) message;
       notifier.execute(this);
    }

    /**
     * The hooks do nothing by default; subclasses override only the events they need.
     */
    protected void workflowExecutionCompleted() {
    }

    protected void executeRunnableSolver() {
    }

    // Error handler; by default treats the error as the end of execution.
    protected void onError(NeoException message) {
      workflowExecutionCompleted();
    }
  }
}
