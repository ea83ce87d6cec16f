/*
 * Time-step update frequency for a PISO unsteady solver. It only re-declares the inherited getter
 * to attach its display text and a lower bound of 1.
 */
package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Piso Unsteady", hint="Time-Step based update frequency for a piso unsteady solver")
public class PisoUncoupledUpdateFrequency extends UnsteadyUpdateFrequency
{
  public PisoUncoupledUpdateFrequency(ClientServerObjectKey key)
  {
    super(key);
  }


  //
  // Key-Value methods
  //

  @Override
  @StarBeanProperty(display="Time-Step Update Frequency", hint="Number of time-steps between updates")
  @StarBeanBounded(min=1.0)
  public int getTimeStepFrequency()
  {
    // Delegates to the parent, so the stored value is the same; only the annotations differ.
    return super.getTimeStepFrequency();
  }
}
