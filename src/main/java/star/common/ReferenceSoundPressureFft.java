/*
 * Holds one reference sound pressure value as a child scalar quantity. The bean property reads and
 * writes that child's input, and journalChild names the child by its getter.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(  inherit = false,
            display    = "Reference Sound Pressure",
            hint       = "Input used to define the Reference Sound Pressure"
)

public class ReferenceSoundPressureFft extends ClientServerObject
{

  public ReferenceSoundPressureFft(ClientServerObjectKey key) 
  {
    super(key);
  }
  
  /**
   * The displayed property is the input of the child quantity, so edits are applied to that child
   * object.
   */
  @StarBeanProperty(  display = "Reference Sound Pressure",
          hint = "Reference Sound Pressure number"
  )
  public ScalarPhysicalQuantityInput getReferenceSoundPressureFftValueInput() 
  {
	  ScalarPhysicalQuantity quantity = getReferenceSoundPressureFftValue();
    return quantity.getInput();
  }
  /**
   * No property change is fired after the input is set, unlike setOrigin in ReferenceFrame.
   */
  public void setReferenceSoundPressureFftValueInput(ScalarPhysicalQuantityInput value) 
  {
    ScalarPhysicalQuantity quantity = getReferenceSoundPressureFftValue();
    quantity.setInput(value);
  }
  public ScalarPhysicalQuantity getReferenceSoundPressureFftValue() 
  {
      return (ScalarPhysicalQuantity) getClientServerObject("ReferenceSoundPressureFftValue");
  }

  /**
   * Gives the symbol followed by .getReferenceSoundPressureFftValue() for the value child, and
   * defers to the superclass for any other child.
   */
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";

    if (child == getReferenceSoundPressureFftValue())
    {
      j += "getReferenceSoundPressureFftValue()";
    }
    else
    {
      j = super.journalChild(child);
    }

    return j;
  }
}
