/*
 * The unsteady physics model exposes as read-only properties the current iteration, taken from its
 * CurrentIterationCount child, and the physical time, and it names that child when journaling.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Unsteady",
          hint = "Unsteady model")
public class UnsteadyModel
 extends PhysicsModel
 implements CurrentIterationCountProvider
{

  public UnsteadyModel(ClientServerObjectKey key)
  {
    super(key);
  }

  public CurrentIterationCount getCurrentIterationCount()
  {
    return (CurrentIterationCount) getClientServerObject("CurrentIterationCount");
  }

  @Override
  @StarBeanProperty(display = "Continuum Iteration",
                    hint = "Current continuum iteration number",
                    readOnly = true)
  public int getCurrentIteration()
  {
    // Delegates to the child counter, which is how this model fulfils
    // CurrentIterationCountProvider.
    return getCurrentIterationCount().getCurrentIteration();
  }

  @StarBeanProperty(display = "Continuum Physical Time",
                    hint = "Current continuum physical time",
                    readOnly = true)
  public double getPhysicalTime()
  {
    return getDouble("PhysicalTime");
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    // Identity comparison: only the object returned by getCurrentIterationCount gets the accessor
    // path; any other child is named by the superclass.
    if (child == getCurrentIterationCount())
    {
      j += "getCurrentIterationCount()";
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }
}
