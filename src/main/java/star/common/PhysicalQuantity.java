package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 *  A physical quantity: a value together with its units.
 */
@StarBean(display="PhysicalQuantity", hint="A physical quantity")
public class PhysicalQuantity extends ClientServerObject {

  public PhysicalQuantity(ClientServerObjectKey key) {
    super(key);
  }

  public Units getUnits() {
    return (Units) getClientServerObject("Units");
  }

  public void setUnits(Units v) {
    set("Units", v);
  }

  /**
   * Journals this quantity inline rather than through its own journal symbol.
   */
  public boolean inlineJournalSymbol() {
    return true;
  }

  /**
   * Differs from setUnits only in calling setSilently instead of set.
   */
  public void setUnitsSilently(Units v) {
    setSilently("Units", v);
  }

  // journal file

  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol()+".";
    if (child == getUnits())
      j += "getUnits()";
    else
      j = super.journalChild(child);
    return j;
  }
}
