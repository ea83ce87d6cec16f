/*
 * Holds streamline integration settings as named properties on a client-server object. Its numeric
 * setters check ranges and silently drop values outside them. Direction is read and written as an
 * IntegrationDirection enum, and deprecated integer wrappers convert to and from that enum.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Integrator", hint="Streamline Integrator")
 public abstract class IntegrationSolver 
                    extends ClientServerObject
{
  public IntegrationSolver (ClientServerObjectKey key) 
  {
    super (key);
  }
  
  /**
   * A value outside the open interval (0, 5) is ignored without error, so 5.0 leaves the stored
   * step unchanged while 0.5 is written.
   */
  public void setInitialIntegrationStep (double val)
  {
    if (val > 0 && val < 5)
    {
      set("InitialIntegrationStep", val);
    }
  }
  @StarBeanProperty(expert=true, display="Initial Integration Step",
     hint="Initial integration step size in units of cell-length")
  public double getInitialIntegrationStep ()
  {
    return getDouble ("InitialIntegrationStep");
  }
  
  /**
   * Zero is accepted. A negative length is ignored silently.
   */
  public void setMaxPropagation (double val)
  {
    if (val >= 0)
      set ("MaxPropagation", val);
  }
  @StarBeanProperty(expert=true, display="Maximum Propagation",
     hint="Maximum length of streamlines in units of length")
  public double getMaxPropagation ()
  {
    return getDouble ("MaxPropagation");
  }
  
  /**
   * Only counts from 1 to 499999 are stored. A count of 500000 or more, or one of zero or less,
   * leaves the old value in place.
   */
  public void setMaximumNumberOfSteps (int val)
  {
    if (val > 0 && val < 500000)
      set ("MaximumNumberOfSteps", val);
  }
  @StarBeanProperty(expert=true, display="Max Steps",
     hint="Maximum number of integration steps")
  public int getMaximumNumberOfSteps ()
  {
    return getInt ("MaximumNumberOfSteps");
  }
  
  /**
   * The getter reads and the setter writes this property key, and the bean link on the getter uses
   * it too, so all three name the same entry.
   */
  private final static String DIRECTION_TAG = "Direction";
  @StarBeanProperty(display="Integration Direction",
     hint="Direction: Forward, Backward or Both", link=DIRECTION_TAG)
  public IntegrationDirection getDirectionEnum()
  {
    return getEnum(DIRECTION_TAG, IntegrationDirection.class);
  }
  public void setDirection(IntegrationDirection direction)
  {
    set(DIRECTION_TAG, direction);
  }
  
  /**
   * @deprecated Use getDirectionEnum() instead.
   */
  @Deprecated
  public int getDirection()
  {
    // Returns the enum's serial integer for callers of the older integer API.
    return getDirectionEnum().getValue();
  }
  
  /**
   * @deprecated Use setDirection(IntegrationDirection) instead.
   */
  @Deprecated
  public void setDirection(int direction)
  {
    // Maps the integer to its IntegrationDirection element and stores it through the enum setter,
    // so both setters write the same property.
    setDirection(SerializableEnum.Utils.getElement(IntegrationDirection.class, direction));
  }
}
