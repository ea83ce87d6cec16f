package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * An intermediate class extending DataSetFunction to add two signal-related properties
 * and control the notification generation.
 *
 */
@StarBean(display = "Multi Signal Data Set Function",
          hint = "Multi Signal Data Set Function"
)

abstract public class MultiSignalDataSetFunction extends SignalDataSetFunction
{

   /**
    * Every concrete subclass must implement notifyBulkChange. It receives the properties set
    * together and passes them on to the derived data.
    */
   public MultiSignalDataSetFunction(ClientServerObjectKey key) {
        super(key);
    }

   /**
    * Classes extending SignalDataSetFunction should loop out all property updates to the derived data.
    * @param args A list of properties that had been set.
    */
   public abstract void notifyBulkChange(NeoProperty args);

  /**
   * Journals the child objects.
   * @param child the child object.
   * @return the child journal.
   */
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    j = super.journalChild(child);
    return j;
  }
}
