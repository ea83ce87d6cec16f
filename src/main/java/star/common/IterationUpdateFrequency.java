/*
 * Holds the schedule for an update: a start iteration, the number of iterations between updates,
 * and an optional stop iteration with its own enable flag. Each accessor reads or writes one named
 * property. Annotations give the editor lower bounds. The graphics flag is taken from the parent,
 * which must be a StarUpdate.
 */
package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Iteration Frequency", hint="Start iteration and iterations between updates")
public class IterationUpdateFrequency
  extends ClientServerObject
{
  private static final String ITERATIONS = "Iterations";
  private static final String START = "Start";
  private static final String STOP_ENABLED = "StopEnabled";
  private static final String STOP_ITERATION = "StopIteration";
  
  public IterationUpdateFrequency(ClientServerObjectKey key)
  {
    super(key);
  }
  
  @StarBeanProperty(display="Iteration Frequency", hint="Number of iterations between updates.")
  @StarBeanBounded(min=1.0D)
  public int getIterations()
  {
    return getInt("Iterations");
  }
  
  public void setIterations(int newValue)
  {
    set("Iterations", newValue);
  }
  
  @StarBeanProperty(display="Start Iteration", hint="Start counting the iteration frequency after this point.")
  @StarBeanBounded(min=0.0D)
  public int getStart()
  {
    return getInt("Start");
  }
  
  public void setStart(int newValue)
  {
    set("Start", newValue);
  }
  
  @StarBeanProperty(display="Enable Stop", hint="Disable/enable the stop time criterion.")
  public boolean getStopEnabled()
  {
    return getBoolean("StopEnabled");
  }
  
  public void setStopEnabled(boolean flag)
  {
    set("StopEnabled", flag);
  }
  
  @StarBeanProperty(display="Stop Iteration", hint="The iteration when events will stop occurring.")
  @StarBeanBounded(min=0.0D)
  public int getStopIteration()
  {
    return getInt("StopIteration");
  }
  
  /**
   * Setting a stop iteration also turns the stop criterion on, so the caller does not need a
   * separate setStopEnabled call.
   */
  public void setStopIteration(int newStop)
  {
    setStopEnabled(true);
    set("StopIteration", newStop);
  }
  
  public boolean isGraphicsObject()
  {
    // The cast fails with ClassCastException if the parent is not a StarUpdate, and a null parent
    // fails as well.
    return ((StarUpdate)getParent()).isGraphicsObject();
  }
}
