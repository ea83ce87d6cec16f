/*
 * A time scale whose time step is a child physical quantity, edited through an input object and
 * journaled as getTimeStep().
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBeanProperty;

public class UnsteadyTimeScale
 extends TimeScale
{

  public UnsteadyTimeScale(ClientServerObjectKey key)
  {
    super(key);
  }

  public ScalarPhysicalQuantity getTimeStep()
  {
    return (ScalarPhysicalQuantity) getClientServerObject("TimeStep");
  }

  @StarBeanProperty(display = "Time-Step",
                    hint = "Specified time step")
  public ScalarPhysicalQuantityInput getTimeStepInput()
  {
    return getTimeStep().getInput();
  }

  public void setTimeStepInput(ScalarPhysicalQuantityInput v)
  {
    // The new value is not stored as a property; the input applies itself to the existing
    // time-step child.
    v.applyTo(getTimeStep());
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    // The dot is added together with the accessor name, and this symbol is discarded when the
    // superclass names another child.
    String j = asJournalSymbol();
    if (child == getTimeStep())
    {
      j += ".getTimeStep()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }
}
