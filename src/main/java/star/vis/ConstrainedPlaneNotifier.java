/*
 * Defines messages for constrained-plane and loop editing, delivered through java.util.Observer.
 * An Observable passes a notifier as the update argument. ConstrainedPlaneNotifyReceiver.update
 * casts it and calls execute, and each subclass overrides execute to call the matching receiver
 * hook with the data captured at construction. Receivers override only the hooks they need; every
 * other hook does nothing, and loopActionPointAdded accepts the point by default.
 * LoopPointAddedNotifier returns the receiver's answer to the sender through wasPointValid.
 */
package star.vis;

import java.util.Observable;
import java.util.Observer;

/**
 * Base class for constrained plane events.
 */

public abstract class ConstrainedPlaneNotifier
{
  
  /**
   * Dispatch this notification to the receiver.
   * The re-implemented function should call the appropriate receiver method
   */
  public void execute(ConstrainedPlaneNotifyReceiver receiver)
  {
    /*empty*/
  }
  
  
  
  /**
   * Carries a plane change. The two-array constructor sends origin and normal only; the four-array
   * one adds two points and triggers the four-argument hook.
   */
  public static class PlaneChangedNotifier extends ConstrainedPlaneNotifier
  {
    private double[] origin;
    private double[] normal;
    private double[] point1, point2;
    /**
     * Selects which planeChangedEvent overload execute calls. It starts true and only the
     * four-array constructor clears it.
     */
    private boolean isImplicit = true;
    
    public PlaneChangedNotifier(double[] _origin, double[] _normal){
      // The arrays are kept as references, so a receiver sees any later changes the sender makes
      // to them.
      origin = _origin;
      normal = _normal;
    }
    
    public PlaneChangedNotifier(double[] _origin, double[] _normal, double[] _point1, double[] _point2){
      origin = _origin;
      point1 = _point1;
      point2 = _point2;
      normal = _normal;
      isImplicit = false;
    }
    
    public void execute(ConstrainedPlaneNotifyReceiver receiver){
      super.execute(receiver);
      if (isImplicit)
        receiver.planeChangedEvent(origin, normal);
      else
        receiver.planeChangedEvent(origin, normal, point1, point2);
    }
  }
  
  
  
  /**
   * Same shape and overload choice as PlaneChangedNotifier, but routed to planeApplyEvent.
   */
  public static class PlaneApplyNotifier extends ConstrainedPlaneNotifier
  {
    private double[] origin;
    private double[] normal;
    private double[] point1, point2;
    private boolean isImplicit = true;
    
    public PlaneApplyNotifier(double[] _origin, double[] _normal){
      origin = _origin;
      normal = _normal;
    }
    
    public PlaneApplyNotifier(double[] _origin, double[] _normal, double[] _point1, double[] _point2){
      origin = _origin;
      normal = _normal;
      point1 = _point1;
      point2 = _point2;
      isImplicit = false;
    }
    
    public void execute(ConstrainedPlaneNotifyReceiver receiver){
      super.execute(receiver);
      if (isImplicit)
        receiver.planeApplyEvent(origin, normal);
      else
        receiver.planeApplyEvent(origin, normal, point1, point2);
    }
  }
  
  
  
  public static class PlaneCloseNotifier extends ConstrainedPlaneNotifier
  {
    private Scene s = null;
    
    /**
     * Passes the given scene unchanged to planeCloseEvent.
     */
    public PlaneCloseNotifier(Scene _s)
    {
      s = _s;
    }
    
    
    public void execute(ConstrainedPlaneNotifyReceiver receiver)
    {
      super.execute(receiver);
      receiver.planeCloseEvent(s);
    }
  }
  
  
  
  public static class LoopChangedNotifier extends ConstrainedPlaneNotifier
  {
    /**
     * Integer forwarded unchanged to loopActionChanged.
     */
    private int closed = 0;
    
    public LoopChangedNotifier(int v)
    {
      this.closed = v;
    }
    
    
    public void execute(ConstrainedPlaneNotifyReceiver receiver)
    {
      super.execute(receiver);
      receiver.loopActionChanged(this.closed);
    }
  }
  
  
  
  /**
   * Carries no data and only triggers loopActionFinished.
   */
  public static class LoopFinishedNotifier extends ConstrainedPlaneNotifier
  {
    public void execute(ConstrainedPlaneNotifyReceiver receiver)
    {
      super.execute(receiver);
      receiver.loopActionFinished();
    }
  }
  
  
  public static class LoopResetNotifier extends ConstrainedPlaneNotifier
  {
    public void execute(ConstrainedPlaneNotifyReceiver receiver)
    {
      super.execute(receiver);
      receiver.loopActionReset();
    }
  }
  
  
  public static class LoopPointAddedNotifier extends ConstrainedPlaneNotifier
  {
    private double _x, _y;
    /**
     * Remains false until execute has run on at least one receiver.
     */
    private boolean _pointValid;
    
    public LoopPointAddedNotifier(double x, double y)
    {
      _x = x;
      _y = y;
    }
    
    
    public void execute(ConstrainedPlaneNotifyReceiver receiver)
    {
      super.execute(receiver);
      // With several observers, each call overwrites this field, so wasPointValid reports only the
      // last receiver's answer.
      _pointValid = receiver.loopActionPointAdded(_x, _y);
    }
    
    
    /**
     * Read after notification has finished. It returns false if no receiver ran.
     */
    public boolean wasPointValid(){
      return _pointValid;
    }
  }
  
  
  /**
   * Abstract notification receiver.
   * This should be extended by any class that needs to listen to events of this type 
   *
   */
  
  public abstract static class ConstrainedPlaneNotifyReceiver implements Observer
  {
    /**
     * A message that is not a ConstrainedPlaneNotifier throws ClassCastException, and a null
     * message throws NullPointerException at execute.
     */
    public void update(Observable o, Object message)
    {
      ConstrainedPlaneNotifier notifier = (ConstrainedPlaneNotifier)message; 
      notifier.execute(this);
    }
    
    protected void planeChangedEvent(double[] origin, double[] normal)
    {
      /*empty*/
    }
    
    protected void planeChangedEvent(double[] origin, double[] normal, double[] point1, double[] point2)
    {
      /*empty*/
    }
    
    protected void planeApplyEvent(double[] origin, double[] normal)
    {
      /*empty*/
    }
    
    protected void planeApplyEvent(double[] origin, double[] normal, double[] point1, double[] point2)
    {
      /*empty*/
    }
    
    protected void planeCloseEvent(Scene s)
    {
      /*empty*/
    }
    
    protected void loopActionLastPointDeleted()
    {
      /*empty*/
    }
    
    protected void loopActionFinished()
    {
      /*empty*/
    }
    
    protected void loopActionChanged(int closed)
    {
      /*empty*/
    }
    
    protected void loopActionReset()
    {
      /*empty*/
    }
    
    /**
     * Returning true means a receiver that does not override this hook accepts every point.
     */
    protected boolean loopActionPointAdded(double _x, double _y)
    {
      return true;
    }    
    
  }
}
