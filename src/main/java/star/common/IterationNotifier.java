/*
 * Command objects that each carry one iteration event to a Receiver. A Receiver registered as a
 * java.util.Observer casts the notification argument to IterationNotifier and calls execute, which
 * calls the matching hook. The hooks do nothing by default, except that onError calls
 * iterationSetComplete. GuiReceiver also passes errors to the NeoErrorManager singleton.
 */
package star.common;

import java.util.Observable;
import java.util.Observer;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;

public abstract class IterationNotifier
{
  public abstract void execute(Receiver receiver);
  
  public static class IterationCompleteNotifier
    extends IterationNotifier
  {
    /**
     * The iteration number captured at construction and passed unchanged to iterationComplete.
     */
    private int _currentIteration;
    
    public IterationCompleteNotifier(int currentIteration)
    {
      this._currentIteration = currentIteration;
    }
    
    public void execute(IterationNotifier.Receiver receiver)
    {
      receiver.iterationComplete(this._currentIteration);
    }
  }
  
  public static class IterationSetCompleteNotifier
    extends IterationNotifier
  {
    public void execute(IterationNotifier.Receiver receiver)
    {
      receiver.iterationSetComplete();
    }
  }
  
  public static class OnErrorNotifier
    extends IterationNotifier
  {
    private NeoException _message;
    
    public OnErrorNotifier(NeoException message)
    {
      this._message = message;
    }
    
    public void execute(IterationNotifier.Receiver receiver)
    {
      receiver.onError(this._message);
    }
  }
  
  public static abstract class GuiReceiver
    extends IterationNotifier.Receiver
  {
    protected void onError(NeoException message)
    {
      // Runs the base handling first, so iterationSetComplete is called before the error manager
      // is notified.
      super.onError(message);
      NeoErrorManager.getSingleton().notify(message);
    }
  }
  
  public static abstract class Receiver
    implements Observer
  {
    public void update(Observable o, Object message)
    {
      // Any notification argument that is not an IterationNotifier, including a plain Object,
      // throws ClassCastException here.
      IterationNotifier notifier = (IterationNotifier)message;
      notifier.execute(this);
    }
    
    protected void iterationComplete(int currentIteration) {}
    
    protected void iterationSetComplete() {}
    
    /**
     * An error ends the iteration set, so a subclass that reacts to completion also runs when an
     * error occurs.
     */
    protected void onError(NeoException message)
    {
      iterationSetComplete();
    }
  }
}
