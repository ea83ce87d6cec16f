package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Rotation Angles Physical Quantity", hint="Rotation angles physical quantity") 
public class RotationAnglesPhysicalQuantity extends PhysicalQuantity {

  
  //-----------------------------------------------------------------------------
  //  Constructor(s):
  //-----------------------------------------------------------------------------
  public RotationAnglesPhysicalQuantity(ClientServerObjectKey key) {
    super(key);
  }
  
  // GETTERS & SETTERS
  
  public DoubleVector getRotationAngles() {
    return getDoubleVector("RotationAngles");
  }
  
  public void setRotationAngles(DoubleVector v) {
    set("RotationAngles", v);
  }
  
  /**
   * Returns the input.  Any changes to the input will be reflected in this object
   * if setInput is subsequently called.
   *
   * @return RotationAnglesPhysicalQuantityInput the input
   */
  @StarBeanProperty(display="Value", hint="Vector value", autolink=false) 
  public RotationAnglesPhysicalQuantityInput getInput() {
    // Each call builds a new input. Edits to it reach this quantity only when it is passed to
    // setInput.
    return new RotationAnglesPhysicalQuantityInput(this);
  }

  /**
   * Applies the units and angles of the input object where they differ.
   *
   * @param v RotationAnglesPhysicalQuantityInput
   */
  public void setInput(RotationAnglesPhysicalQuantityInput v) {
    // Units are applied before angles, and each is set only when it differs from the current
    // value.
    if (!getUnits().equals(v.getUnits())) {
      setUnits(v.getUnits());
    }
    if (!getRotationAngles().equals(v.getAngles())) {
      setRotationAngles(v.getAngles());
    }
  }
  
  /**
   * Returns the string representation of the value
   *
   * @return String
   */
  @Override
  public String toString() {
    // The angle vector followed by a space and the units.
    return getRotationAngles() + " " + getUnits();
  }
}
