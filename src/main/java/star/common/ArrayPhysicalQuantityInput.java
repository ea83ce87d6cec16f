/*
 * Holds an editable, detached copy of an array quantity's components and units, plus optional
 * labels, a named-object array manager and a single-value flag. Constructors copy the source
 * array, so later edits stay local. setUnits rescales the stored numbers, while setUnitsNoRescale
 * only relabels them.
 */
package star.common;

import star.base.neo.DoubleVector;
import star.base.neo.NamedObjectArrayManager;
import star.base.neo.NeoInput;
import star.base.neo.StringVector;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(inherit=false, display="Array Physical Quantity", hint="An array physical quantity")
public class ArrayPhysicalQuantityInput extends NeoInput {
  private DoubleVector _value;
  private Units _units; // user units
  private NamedObjectArrayManager _namedObjectArrayMgr;
  private boolean _acceptSingleValue = false;
  private StringVector _labels; // hints associated with each component
  
  public ArrayPhysicalQuantityInput(ArrayPhysicalQuantity quantity) {
    // Copying here keeps setComponent calls from reaching the quantity's own vector.
    _value = new DoubleVector(quantity.getArray());
    _units = quantity.getUnits();
    _namedObjectArrayMgr = null;
    _acceptSingleValue = false;
    _labels = null;
  }

  public ArrayPhysicalQuantityInput(ArrayPhysicalQuantity quantity,
                                    NamedObjectArrayManager mgr)
  {
    this(quantity);
    _namedObjectArrayMgr = mgr;
  }

  public ArrayPhysicalQuantityInput(ArrayPhysicalQuantity quantity,
                                    StringVector labels)
  {
    this(quantity);
    _labels = labels;
  }

  /**
   * Only the value vector is duplicated; units, manager and labels are shared references with the
   * copied input.
   */
  public ArrayPhysicalQuantityInput(ArrayPhysicalQuantityInput copy) {
    _value = new DoubleVector(copy.getArray());
    _units = copy._units;
    _namedObjectArrayMgr = copy._namedObjectArrayMgr;
    _acceptSingleValue = copy._acceptSingleValue;
    _labels = copy._labels;
  }

  public int getSize() {
    return _value.size();
  }
  
  @StarBeanProperty(display="Array", hint="Array value")
  public DoubleVector getArray() {
    // Returns the live vector, so changes made through it alter this input directly.
    return _value;
  }

  public void setArray(DoubleVector v) {
    // Stores a copy, so later changes to the caller's vector do not show up here.
    _value = new DoubleVector(v);
  }

  public double getComponent(int i) {
    return _value.getComponent(i);
  }

  public void setComponent(int i, double v) {
    _value.setComponent(i, v);
  }

  @StarBeanProperty(display="Units", hint="Units the quantity is specified in")
  public Units getUnits() {
    return _units;
  }
  
  public void setUnits(Units v) {
    // Each component goes through the old units' convertInput and then the new units'
    // convertOutput before _units is replaced. For this reason the old units must still be set
    // when the loop runs.
    for (int i = 0; i != getSize(); i++)
      getArray().setComponent(i, v.convertOutput(_units.convertInput(getArray().getComponent(i))));

    _units = v;    
  }

  /**
   * Keeps the numbers as they are and changes only their units.
   */
  public void setUnitsNoRescale(Units v) {
    _units = v;
  }

  /** Enable or disable the acceptance of a single value and assuming the array components are equal **/
  public void setAcceptSingleValue(boolean v) {
    _acceptSingleValue = v;
  }
  
  public boolean getAcceptSingleValue() {
    return _acceptSingleValue;
  }

  public NamedObjectArrayManager getNamedObjectArrayManager() {
    return _namedObjectArrayMgr;
  }
    
  @Override
  public boolean equals(Object other) {
    if (this == other)
      return true;
    else if (other == null || (other.getClass() != ArrayPhysicalQuantityInput.class))
      return false;
    
    ArrayPhysicalQuantityInput otherv = (ArrayPhysicalQuantityInput) other;

    if (getSize() != otherv.getSize())
      return false;

    // Units are compared by reference, not with equals.
    if (getUnits() != otherv.getUnits())
      return false;

    // Components must match exactly as doubles; a NaN component never equals anything, so an input
    // holding one is unequal even to a copy of itself.
    for (int i = 0; i != getSize(); i++)
      if (getArray().getComponent(i) != otherv.getArray().getComponent(i))
        return false;

    return true;
  }

  @Override
  public String toString() {
    // Trims so that an empty units string leaves no trailing space.
    return (getArray() + " " + getUnits()).trim();
  }

  public StringVector getLabels() {
    return _labels;
  }
}
