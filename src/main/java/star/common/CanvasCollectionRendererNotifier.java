package star.common;

import java.util.Observable;
import java.util.Observer;

/**
 * Hierarchy of classes used to convey to views various notifications.
 * 
 */
public abstract class CanvasCollectionRendererNotifier
{

  /**
   * Builds a CanvasCollectionRendererNotifier
   */
  public CanvasCollectionRendererNotifier()
  {
  }

  /**
   * Method that handles the actual notification. Derived classes will override this method to
   * process the notification. To notify a group of views, use the common 'notifyObservers'
   * mechanism from the hierarchy of Observer/Observable classes; each receiver passes the
   * notifier it gets via its 'update' method back to this method.
   * 
   * 
   * @param n The view receiving this notification
   */
  public void execute(CanvasCollectionRendererNotifyReceiver n)
  {
  }

  /**
   * A derived Notifier indicating that new bounding information is available.
   * 
   * 
   */
  public static class BoundNotifier extends CanvasCollectionRendererNotifier
  {
   
   /**
    * Constructs a BoundNotifier
    */
   public BoundNotifier()
   {
   }
   
   /**
    * Broadcasts the notification - sends it to the receiving object
    * @param n The receiving object - the receiver will only get this notification
    */
   @Override
   public void execute(CanvasCollectionRendererNotifyReceiver n)
   {
    // The base execute does nothing, so this call only keeps the chain intact. The receiver then
    // gets boundEvent.
    super.execute(n);
    n.boundEvent();
   }
  }
  /**
   * A derived Notifier indicating that bounding information is unavailable.
   * 
   * 
   */
  public static class UnboundNotifier extends CanvasCollectionRendererNotifier
  {
    /**
     * Constructs a UnboundNotifier
     */
    public UnboundNotifier()
    {
    }

    /**
     * Broadcasts the notification
     * @param n The receiving object
     */
    @Override
    public void execute(CanvasCollectionRendererNotifyReceiver n)
    {
      // The receiver gets unboundEvent; its default implementation does nothing.
      super.execute(n);
      n.unboundEvent();
    }
  }

  /**
   * A singular notification receipt. This class should be contained or derived by any other class
   * that wishes to process a notification. Derived classes override boundEvent and/or
   * unboundEvent.
   * 
   * 
   */
  public static abstract class CanvasCollectionRendererNotifyReceiver implements Observer
  {
    
    /**
    * Updates the state of the observing object
    * 
    * @param o The observable object
    * @param arg An object argument
    */
   @Override
   public void update(Observable o, Object arg)
   {
     // The argument must be a CanvasCollectionRendererNotifier. Another type throws
     // ClassCastException, and null throws NullPointerException at execute. The notifier, not the
     // receiver, chooses which event method runs.
     CanvasCollectionRendererNotifier n = ((CanvasCollectionRendererNotifier) arg);
     n.execute(this);
   }

    /**
     * Method called when bounding information becomes available
     * 
     */
    protected void boundEvent()
    {
    }

    /**
     * Method called when bounding information becomes unavailable
     * 
     */
    protected void unboundEvent()
    {
    }
  }

}
