/*
 * Defines plane events sent to observers as the data argument of java.util.Observer.update. A
 * receiver's update casts that data to PlaneNotifier and calls execute with itself. Each notifier
 * then calls the receiver hook that matches its event. Changed and applied events come in two
 * forms: origin and normal only, or with a center and two in-plane points. Which form is used
 * depends on which constructor built the notifier.
 */
package star.vis;

import java.util.Observable;
import java.util.Observer;

//
// Notification sent to observers about plane changes. Receivers extend PlaneNotifyReceiver and
// override the requested notify methods.
//
public abstract class PlaneNotifier
{
  public abstract static class PlaneNotifyReceiver implements Observer
  {
    @Override
    public void update(Observable planeChanged, Object data)
    {
      // The data argument must be a PlaneNotifier. Any other object makes this cast throw
      // ClassCastException, and null makes the next call throw NullPointerException.
      PlaneNotifier notifyThePlane = (PlaneNotifier)data;
      notifyThePlane.execute(this);
    }
    
    // Override these methods to get notified about changes and closing
    protected void changedEvent(double[]origin, double[]normal) {}
    /**
     * Receives the full form of a change, with a center and two in-plane points as well as origin
     * and normal. Like the other hooks, it does nothing unless overridden.
     */
    protected void changedEvent(double[]origin, double[] center, double[] normal,  double[] x,  double[] y) {}
    protected void applyEvent(double[]origin, double[]normal) {}
    protected void applyEvent(double[]origin, double[] center, double[] normal,  double[] x,  double[] y) {}
    protected void closeEvent(Scene s) {}
  }

  /**
   * The base execute does nothing. Subclasses call it first and then dispatch to their own hook.
   */
  public void execute(PlaneNotifyReceiver receiver) {}

  // Called if a plane is changed
  public static class PlaneChangedNotifier extends PlaneNotifier
  {
    private double[] origin;
    private double[] center;
    private double[] normal;
    private double[] point1;
    private double[] point2;
    /**
     * Stays true only with the two-argument constructor. The five-argument constructor clears it,
     * which selects the five-argument changedEvent.
     */
    private boolean isImplicit = true;

    public PlaneChangedNotifier(double[] _origin,  double[] _normal)
    {
      origin = _origin;
      normal = _normal;
    }

    public PlaneChangedNotifier(double[] _origin, double[] _center, double[] _normal,  double[] _point1,  double[] _point2)
    {
      origin = _origin;        
      center = _center;
      point1 = _point1;
      point2 = _point2;
      normal = _normal;
      isImplicit = false;
    }

    @Override
    public void execute(PlaneNotifyReceiver receiver)
    { 
      super.execute(receiver);
      // The flag set at construction decides which changedEvent overload the receiver gets. Fields
      // not passed to the constructor stay null.
      if(isImplicit)
        receiver.changedEvent(origin,normal );
      else
        receiver.changedEvent(origin,center, normal, point1,point2 );
    }
  }

  // Called if a plane has been applied
  public static class PlaneApplyNotifier extends PlaneNotifier
  {
    private double[] origin;
    private double[] center;
    private double[] normal;
    private double[] point1;
    private double[] point2;
    /**
     * Works the same way as in the changed notifier. Only the five-argument constructor clears it,
     * which switches to the five-argument applyEvent.
     */
    private boolean isImplicit = true;

    public PlaneApplyNotifier(double[] _origin,  double[] _normal)
    {
      origin = _origin;
      normal = _normal;
    }

    public PlaneApplyNotifier(double[] _origin, double[] _center, double[] _normal,  double[] _point1,  double[] _point2)
    {
      origin = _origin;        
      center = _center;
      normal = _normal;
      point1 = _point1;
      point2 = _point2;
      isImplicit = false;    
    }

    @Override
    public void execute(PlaneNotifyReceiver receiver)
    {        
      super.execute(receiver);
      if(isImplicit)
        receiver.applyEvent(origin,normal );
      else
        receiver.applyEvent(origin,center, normal, point1,point2 );  
    }
  }

  // Called if a plane has been closed
  public static class PlaneCloseNotifier extends PlaneNotifier
  {
    private Scene s = null;

    public PlaneCloseNotifier(Scene _s)
    { 
      s = _s;        
    }

    @Override
    public void execute(PlaneNotifyReceiver receiver)
    {
      super.execute(receiver);
      // Passes the scene given at construction, which can be null if the caller passed null.
      receiver.closeEvent(s);
    }
  }
}
