package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Profile method for constant values.
 */
@StarBean(
    display = "Constant",
    hint = "Constant scalar profile method"
)
public class ConstantScalarProfileMethod extends ProfileMethod {

  /**
   * Default constructor.  This should <b>never</b>
   * be called directly.  Only the client server system should create
   * an object.
   *
   * @param key the object key.
   */
  public ConstantScalarProfileMethod(ClientServerObjectKey key) {
    super(key);
  }
  /**
   * The Quantity child is fetched by name on every call; the cast fails if that child has another
   * type.
   */
  public ScalarPhysicalQuantity getQuantity() {
    return (ScalarPhysicalQuantity) getClientServerObject("Quantity");
  }

  @StarBeanProperty(
      display = "Value",
      hint = "Constant profile value"
  )
  public ScalarPhysicalQuantityInput getQuantityInput() {
    return getQuantity().getInput();
  }

  public void setQuantityInput(ScalarPhysicalQuantityInput v) {
    getQuantity().setInput(v);
    firePropertyChange("QuantityInput");
  }

  /**
   * Sets the value directly and fires no property change, unlike setQuantityInput.
   */
  public void setConstant(double value) {
    getQuantity().setValue(value);
  }

  @Override
  public String journalChild(ClientServerObject child) {
    String j = asJournalSymbol() + ".";

    // Identity check: only the Quantity child is journaled as getQuantity(); others go to the
    // superclass.
    if (child == getQuantity()) {
      j += "getQuantity()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}
