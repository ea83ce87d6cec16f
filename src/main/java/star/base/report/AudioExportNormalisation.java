/*
 * Exposes a user-set normalisation factor to property editors and the journal. The factor is held
 * as a child scalar quantity under the "NormalisationFactor" key. The input getter and setter pass
 * straight through to that child. journalChild names the child for recorded macros and leaves any
 * other child to the superclass.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * User specified normalisation for audio export data.
 * All exported signals are normalised against the normalisation factor.
 */
@StarBean(inherit = false, display = "User specified normalisation", hint = "User specified normalisation range for audio export data")
public class AudioExportNormalisation extends ClientServerObject 
{
  public AudioExportNormalisation(ClientServerObjectKey key) { super(key); }
  
  @StarBeanProperty(display = "Normalisation Comparison Value", hint = "All exported signals will be normalised against this value")
  public ScalarPhysicalQuantityInput getNormalisationFactorInput() 
  { return getNormalisationFactor().getInput(); }
  
  public void setNormalisationFactorInput(ScalarPhysicalQuantityInput v) 
  { getNormalisationFactor().setInput(v); }

  public ScalarPhysicalQuantity getNormalisationFactor() 
  { return (ScalarPhysicalQuantity)getClientServerObject("NormalisationFactor"); }

  /**
   * Fires the changed observable with no argument, so nothing passed to observers says which child
   * changed.
   */
  public void notifyChildrenChanged()
  { getChangedObservable().notifyObservers(); }
  
  @Override
  public String journalChild(ClientServerObject child) 
  {
    String j = asJournalSymbol() + ".";
    if (child == getNormalisationFactor()) j += "getNormalisationFactor()";
    else
      j = super.journalChild(child); 
    return j;
  }
}
