/*
 * Constant array profile method backed by an ArrayPhysicalQuantity child named "Quantity". The
 * input getter goes through the owning array profile's named-object manager when one exists and
 * otherwise uses the plain input. setQuantityInput fires "QuantityInput", while both setConstant
 * overloads write values straight to the quantity without one. journalChild writes the quantity as
 * getQuantity().
 */
package star.common;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObjectArrayManager;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Profile method for constant values.
 */
@StarBean(
    display = "Constant",
    hint = "Constant array profile"
)
public class ConstantArrayProfileMethod extends ArrayProfileMethod {
  /**
   * Default constructor.  This should <b>never</b>
   * be called directly.  Only the client server system should create
   * an object.
   *
   * @param key the object key.
   */
  public ConstantArrayProfileMethod(ClientServerObjectKey key) {
    super(key);
  }

  public ArrayPhysicalQuantity getQuantity() {
    return (ArrayPhysicalQuantity) getClientServerObject("Quantity");
  }

  @StarBeanProperty(
      display = "Value",
      hint = "Array profile value"
  )
  public ArrayPhysicalQuantityInput getQuantityInput() {
    NamedObjectArrayManager nmObjMgr =
        getArrayProfile().getNamedObjectArrayManager();

    ArrayPhysicalQuantityInput returnValue;

    // A null manager from the owning profile falls through to the quantity's plain input.
    if (nmObjMgr != null) {
      returnValue = getQuantity().getInput(nmObjMgr);
    }
    else {
      returnValue = getQuantity().getInput();
    }

    // Set in both branches, so every returned input accepts a single value in place of a full
    // array.
    returnValue.setAcceptSingleValue(true);

    return returnValue;
  }

  public void setQuantityInput(ArrayPhysicalQuantityInput v) {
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

    if (child == getQuantity()) {
      j += "getQuantity()";
    } else {
      j = super.journalChild(child);
    }
    return j;
  }
}
