/*
 * Converts between the boolean-array editor and a BooleanVector value in both directions, firing a
 * change notice after each set.
 */
package star.base.neo;

import star.coremodule.beaninfo.DynamicArrayOfBooleanSupport;

/**
 * Property editor support for BooleanVector
 * 
 */
public class BooleanVectorEditor extends DynamicArrayOfBooleanSupport {

  @Override
  public boolean[] getValues() {
    return ((BooleanVector)getValue()).toBooleanArray();
  }

  @Override
  public void setValues(boolean[] values) {
    setValue(new BooleanVector(values));
    firePropertyChange();
  }

}
