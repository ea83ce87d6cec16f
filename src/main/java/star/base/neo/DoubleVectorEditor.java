/*
 * Reads the DoubleVector value as a double array, and stores edits as a new DoubleVector before
 * firing a property change.
 */
package star.base.neo;

import star.coremodule.beaninfo.DynamicArrayOfDoubleSupport;

public class DoubleVectorEditor extends DynamicArrayOfDoubleSupport {

  @Override
  public double[] getValues() {
    return ((DoubleVector)getValue()).toDoubleArray();
  }

  @Override
  public void setValues(final double[] d) {
    setValue(new DoubleVector(d));
    firePropertyChange();
  }
}
