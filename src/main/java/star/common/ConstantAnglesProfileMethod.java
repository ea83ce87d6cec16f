/*
 * Constant profile method holding one rotation-angles quantity, found under the child name
 * "Quantity". The "Value" property gets and sets that quantity's input, and the setter fires
 * "QuantityInput". setConstant wraps a raw array in a DoubleVector and sets the angles directly,
 * firing no change. journalChild writes the quantity as getQuantity() after this object's journal
 * symbol.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(
    display = "Constant",
    hint = "Constant angle profile"
)
public class ConstantAnglesProfileMethod extends ProfileMethod {

  /**
   * Default constructor.  This should <b>never</b>
   * be called directly.  Only the client server system should create
   * an object.
   *
   * @param key the object key.
   */
  public ConstantAnglesProfileMethod(ClientServerObjectKey key) {
    super(key);
  }

  public RotationAnglesPhysicalQuantity getQuantity() {
    return (RotationAnglesPhysicalQuantity) getClientServerObject("Quantity");
  }

  @StarBeanProperty(
      display = "Value",
      hint = "Angles profile value"
  )
  public RotationAnglesPhysicalQuantityInput getQuantityInput() {
    return getQuantity().getInput();
  }

  public void setQuantityInput(RotationAnglesPhysicalQuantityInput v) {
    getQuantity().setInput(v);
    firePropertyChange("QuantityInput");
  }

  public void setConstant(double[] value) {
    getQuantity().setRotationAngles(new DoubleVector(value));
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";

    // Reference comparison: only the exact child returned by getQuantity matches, and any other
    // child goes to the superclass.
    if (child == getQuantity()) {
      j += "getQuantity()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }

}
