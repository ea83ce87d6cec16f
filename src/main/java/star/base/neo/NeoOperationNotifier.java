package star.base.neo;

import java.util.Observable;
import java.util.Observer;

/**
 * This is used to translate notifications from the server to the observer instances. Subclasses provide an implementation of {@link #execute(NeoOperationNotifier.Receiver)}
 * that does the actual transport of the messages from server to client. Java's Observable mechanism is used for the transport.
 * 
 */
public abstract class NeoOperationNotifier
{
  /**
   * Each notifier calls the matching Receiver method on itself.
   */
  public abstract void execute(Receiver receiver);

  public static class ProgressNotifier extends NeoOperationNotifier
  {
    private NeoProperty _message;

    public ProgressNotifier(NeoProperty message)
    {
      _message = message;
    }

    @Override
    public void execute(NeoOperationNotifier.Receiver receiver)
    {
      receiver.reportProgress(_message);
    }
  }

  public static class StartNotifier extends NeoOperationNotifier
  {
    @Override
    public void execute(NeoOperationNotifier.Receiver receiver)
    {
      receiver.operationStarted();
    }
  }

  public static class CompleteNotifier extends NeoOperationNotifier
  {
    @Override
    public void execute(NeoOperationNotifier.Receiver receiver)
    {
      receiver.operationComplete();
    }
  }

  public static class OnErrorNotifier extends NeoOperationNotifier
  {
    private NeoProperty _message;

    public OnErrorNotifier(NeoProperty message)
    {
      _message = message;
    }

    @Override
    public void execute(NeoOperationNotifier.Receiver receiver)
    {
      receiver.onError(_message);
    }
  }

  /**
   * Every hook is a no-op unless overridden, except onError.
   */
  public static abstract class Receiver implements Observer
  {
    @Override
    public void update(Observable o, Object message)
    {
      // The message must be a NeoOperationNotifier, or this cast throws.
      NeoOperationNotifier notifier = (NeoOperationNotifier) message;
      notifier.execute(this);
    }

    protected void reportProgress(NeoProperty message)
    {
      // override for implementation
    }

    protected void operationComplete()
    {
      // override for implementation
    }

    protected void operationStarted()
    {
      // override for implementation
    }

    /**
     * By default an error also completes the operation, so overriding only operationComplete still
     * catches failures.
     */
    protected void onError(NeoProperty message)
    {
      operationComplete();
    }
  }

  public static abstract class GuiReceiver extends Receiver
  {
    @Override
    protected void onError(NeoProperty message)
    {
      // Super runs first, so operationComplete happens before the error is reported.
      super.onError(message);
      NeoException e = new NeoException("Server error", message);
      NeoErrorManager.getSingleton().notify(e);

    }
  }

}
