package star.base.report;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * An intermediate class extending DataSetFunction to add two signal-related properties
 * and control the notification generation.
 *
 */
@StarBean(display = "Surface data function",
          hint = "Surface data function",
          visualId= "UserFieldFunctionNodeIcon"

)

abstract public class Multi3DDataSetFunction extends MultiSignalDataSetFunction
{

   /**
    * The start and end inputs have no storage of their own. They read and replace the input of the
    * StartSignal and EndSignal children, so both views always agree.
    */
   public Multi3DDataSetFunction(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Start time of surface analysis.
     * @return Start time of surface analysis.
     */
   @StarBeanProperty(display = "Start Signal",
                     hint = "Start signal",
                     link = "StartSignal")
   public ScalarPhysicalQuantityInput getStartTimeInput() {
       return getStartSignal().getInput();
   }

    /**
     * Sets the start of surface analysis.
     * @param v Start of windowing.
     */
   public void setStartTimeInput(ScalarPhysicalQuantityInput v) {
       getStartSignal().setInput(v);
   }

    /**
     * End time of surface analysis.
     * @return End time of surface analysis.
     */
   @StarBeanProperty(display = "End Signal",
                     hint = "End signal",
                     link = "EndSignal")
   public ScalarPhysicalQuantityInput getEndTimeInput() {
       return getEndSignal().getInput();
   }

    /**
     * Sets the end of surface analysis.
     * @param v End of windowing.
     */
   public void setEndTimeInput(ScalarPhysicalQuantityInput v) {
       getEndSignal().setInput(v);
   }

   /**
    * All property updates should be looped out to derived data here since the signal data set function may become
    * obsolete when updating any of its property. Due to the fact that all the property updates require expensive
    * auto-update computation, the auto-update should happen once and only once outside of the bulk property change.
    * @param args Collection of properties that were changed.
    */
   public void notifyBulkChange(NeoProperty args)
   {
       // The group is read at call time, so the updater sees exactly the derived data present when
       // the bulk change arrives.
       Collection derivedDatas = getImportedDerivedDataGroup().getDerivedDatas();
       DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedData(derivedDatas, false, false);
   }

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
