/*
 * Wraps a server-side object whose value is a vector of doubles, held under the "Array" property,
 * with units coming from PhysicalQuantity. Editing goes through an ArrayPhysicalQuantityInput
 * built from the current array and units, then written back with setInput.
 */
package star.common;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObjectArrayManager;
import star.base.neo.StringVector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/** 
 * Physical quantity whose value is stored as an array of doubles
 */
@StarBean(display="Array Physical Quantity", hint="An array physical quantity")
public class ArrayPhysicalQuantity extends PhysicalQuantity {
  public ArrayPhysicalQuantity(ClientServerObjectKey key) {
    super(key);
  }

  /** array value **/
  public DoubleVector getArray() {
    return getDoubleVector("Array");
  }
  
  public void setArray(DoubleVector v) {
    set("Array", v);
  }

  /**
   * Both setConstant overloads convert their argument to a DoubleVector and store it through
   * setArray.
   */
  public void setConstant(Vector value) {
    setArray(new DoubleVector(value));    
  }

  public void setConstant(double[] value) {
    setArray(new DoubleVector(value));    
  }

  /** input **/
  @StarBeanProperty(display="Value", hint="Array value", autolink=false)
  public ArrayPhysicalQuantityInput getInput() {
    // Each call returns a new input that holds its own copy of the array, so editing it leaves
    // this quantity unchanged until setInput.
    return new ArrayPhysicalQuantityInput(this);
  }

  public ArrayPhysicalQuantityInput getInput(NamedObjectArrayManager mgr) {
    return new ArrayPhysicalQuantityInput(this, mgr);
  }

  public ArrayPhysicalQuantityInput getInput(StringVector labels) {
    return new ArrayPhysicalQuantityInput(this, labels);
  }

  public void setInput(ArrayPhysicalQuantityInput v) {
    // Units are written before the array, and each property is written only when it differs from
    // the current value.
    if (!getUnits().equals(v.getUnits()))
      setUnits(v.getUnits());

    if (!getArray().equals(v.getArray()))
      setArray(v.getArray());
  }

  @Override
  public String toString() {
    // Renders the array followed by a space and the units.
    return getArray() + " " + getUnits();
  }
}
