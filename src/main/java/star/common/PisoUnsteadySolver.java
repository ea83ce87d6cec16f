/*
 * Exposes a PISO unsteady solver whose one added property, verbosity, is stored under the
 * "Verbosity" tag as an AMGVerbosity enum; the deprecated int accessors convert to and from that
 * enum.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "PISO Unsteady", hint = "PISO Unsteady Solver")
public class PisoUnsteadySolver extends SpecifiedTimestepUnsteadySolver
{
  public PisoUnsteadySolver(ClientServerObjectKey key)
  {
    super(key);
  }

  //----------------------------------------------------------------------------
  // Accessors
  //----------------------------------------------------------------------------
  @StarBeanProperty(display = "Verbosity", hint = "Verbosity Level", link = "Verbosity")
  public AMGVerbosity getVerbosityEnum()
  {
    // Reads back the same tag that both setters write, so the getters and setters stay in step.
    return getEnum(VERBOSITY_TAG, AMGVerbosity.class);
  }

  public void setVerbosity(AMGVerbosity v)
  {
    set(VERBOSITY_TAG, v);
  }

  /**
   * @deprecated use {@link #getVerbosityEnum()} instead.
   */
  @Deprecated
  public int getVerbosity()
  {
    return getVerbosityEnum().getValue();
  }

  /**
   * @deprecated use {@link #setVerbosity(AMGVerbosity)} instead
   */
  @Deprecated
  public void setVerbosity(int v)
  {
    // Maps the int to the AMGVerbosity element with that value and stores it through the enum
    // setter, so both setters end in one stored form.
    setVerbosity(SerializableEnum.Utils.getElement(AMGVerbosity.class, v));
  }

  //----------------------------------------------------------------------------
  // Attributes
  //----------------------------------------------------------------------------
  private static final String VERBOSITY_TAG = "Verbosity";
}
