/*
 * A solver update frequency counted in time steps; the generic update-frequency accessors read and
 * write the TimeStepFrequency property.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;

public class UnsteadyUpdateFrequency
 extends SolverUpdateFrequency
{

  public UnsteadyUpdateFrequency(ClientServerObjectKey key)
  {
    super(key);
  }

  public int getTimeStepFrequency()
  {
    return getInt("TimeStepFrequency");
  }

  public void setTimeStepFrequency(int newValue)
  {
    set("TimeStepFrequency", newValue);
  }

  /**
   * The generic frequency is the time-step count.
   */
  @Override
  public int getUpdateFrequency()
  {
    return getTimeStepFrequency();
  }

  @Override
  public void setUpdateFrequency(int i)
  {
    setTimeStepFrequency(i);
  }
}
