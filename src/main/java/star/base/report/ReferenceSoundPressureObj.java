/*
 * Holds one scalar physical quantity child, the reference sound pressure, and exposes its input as
 * the editable Value property. Setting the input notifies listeners, and journalChild writes the
 * child as a getter call on this object's symbol.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(inherit = false,
        display = "Reference Sound Pressure",
        hint = "Input used to define the Reference Sound Pressure")
public class ReferenceSoundPressureObj extends ClientServerObject {
  public ReferenceSoundPressureObj(final ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Value", hint = "Reference Sound Pressure number")
  public ScalarPhysicalQuantityInput getReferenceSoundPressureObjValueInput() {
    return getReferenceSoundPressureObjValue().getInput();
  }

  public void setReferenceSoundPressureObjValueInput(final ScalarPhysicalQuantityInput v) {
    getReferenceSoundPressureObjValue().setInput(v);
    // Notifies after the input changes, using the child's key as the event name rather than the
    // Input property name.
    firePropertyChange("ReferenceSoundPressureObjValue");
  }

  public ScalarPhysicalQuantity getReferenceSoundPressureObjValue() {
    return (ScalarPhysicalQuantity) getClientServerObject("ReferenceSoundPressureObjValue");
  }

  @Override
  public String journalChild(final ClientServerObject child) {
    // The prefix is kept only for the reference pressure child; any other child takes the
    // superclass string instead.
    String j = asJournalSymbol() + ".";
    if (child == getReferenceSoundPressureObjValue()) {
      j += "getReferenceSoundPressureObjValue()";
    }
    else {
      j = super.journalChild(child);
    }
    return j;
  }
}
