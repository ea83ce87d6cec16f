package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * This model manages the properties and behavior associated with a
 * steady state simulation process.
 */
@StarBean(display = "Steady",
          hint = "Steady model"
)
public class SteadyModel extends Model implements CurrentIterationCountProvider {

  /**
   * Constructor
   * @param key the unique key within its CSO registry
   */
  public SteadyModel(ClientServerObjectKey key) {
    super(key);
  }

  // Child Accessors

  public CurrentIterationCount getCurrentIterationCount() {
    // The iteration counter is the child stored under "CurrentIterationCount".
    return (CurrentIterationCount) getClientServerObject("CurrentIterationCount");
  }


  @Override
  @StarBeanProperty(readOnly = true,
                    display = "Continuum Iteration",
                    hint = "Current continuum iteration number"
                    )
  public int getCurrentIteration() {
    // Read-only: the value is delegated to the counter child.
    return getCurrentIterationCount().getCurrentIteration();
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";

    // Matched by identity, so only this model's own counter child is journaled through this
    // getter.
    if (child == getCurrentIterationCount()) {
      j += "getCurrentIterationCount()";
    } else {
      // All other children are journaled by the superclass, which replaces the prefix built above.
      j = super.journalChild(child);
    }
    return j;
  }

}
