/*
 * Constant vector profile method backed by a VectorPhysicalQuantity child named "Quantity". The
 * "Value" property gets and sets that quantity's input, and the setter fires "QuantityInput" so
 * listeners see the change. The two setConstant overloads pass a Vector or a double array straight
 * to the quantity and fire no change. journalChild writes the quantity as getQuantity() after this
 * object's journal symbol.
 */
package star.common;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Profile method for constant vector values.
 */
@StarBean(
    display = "Constant",
    hint = "Constant vector profile"
)
public class ConstantVectorProfileMethod extends ProfileMethod {

  /**
   * Default constructor.  This should <b>never</b>
   * be called directly.  Only the client server system should create
   * an object.
   *
   * @param key the object key.
   */
  public ConstantVectorProfileMethod(ClientServerObjectKey key) {
    super(key);
  }

  public VectorPhysicalQuantity getQuantity() {
    return (VectorPhysicalQuantity) getClientServerObject("Quantity");
  }

  @StarBeanProperty(
      display = "Value",
      hint = "Vector profile value"
  )
  public VectorPhysicalQuantityInput getQuantityInput() {
    return getQuantity().getInput();
  }

  public void setQuantityInput(VectorPhysicalQuantityInput v) {
    getQuantity().setInput(v);
    firePropertyChange("QuantityInput");
  }

  public void setConstant(Vector value) {
    getQuantity().setConstant(value);
  }

  public void setConstant(double[] value) {
    getQuantity().setConstant(value);
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";

    // Reference comparison: only the child returned now by getQuantity matches, and any other
    // child goes to the superclass.
    if (child == getQuantity()) {
      j += "getQuantity()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}
