/*
 * Provides the time scale bean for the PISO unsteady solver, passing its key straight to
 * UnsteadyTimeScale.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "PISO Unsteady", hint = "Time scale for PISO unsteady solver")
public class PisoUnsteadyTimeScale extends UnsteadyTimeScale
{
  public PisoUnsteadyTimeScale(ClientServerObjectKey key)
  {
    super(key);
  }
}
