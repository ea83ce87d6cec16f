/*
 * Pairs a SymmetricTensor of raw values with optional Units. getSIValues converts the values with
 * convertInput and setSIValues converts them with convertOutput; with null units the values pass
 * through unchanged. Every setter that replaces values requires the same dimension as the current
 * tensor. setUnits rescales the stored values only when the old and new units are both non-null
 * and have equal dimensions.
 */
package star.common;

import java.util.Objects;

import star.base.neo.DoubleVector;

public class SymmetricTensorWithUnits
{
  private SymmetricTensor values;
  private Units units;

  public SymmetricTensorWithUnits(SymmetricTensor values, Units units)
  {
    // Units may be null, which means no conversion.
    this.values = Objects.requireNonNull(values,
                                         "symmetricTensor may not be null");
    this.units = units;
  }

  public SymmetricTensorWithUnits(int dimension, DoubleVector values, Units units)
  {
    // The vector's size must equal the entry count for the dimension, for example 6 for dimension
    // 3, and also 6 for dimension 2 because 2D is stored as 3D.
    this(new SymmetricTensor(dimension, values), units);
    Objects.requireNonNull(values, "values may not be null");
  }

  public SymmetricTensorWithUnits(SymmetricTensorWithUnits copy)
  {
    Objects.requireNonNull(copy, "copy may not be null");
    // Holds its own copy of the tensor, so setSIValues or setUnits on one does not change the
    // other's values.
    this.values = new SymmetricTensor(copy.values);
    // The units object is shared with the copy, not duplicated.
    this.units = copy.units;
  }

  public void set(SymmetricTensor values, Units units)
  {
    checkDimensionMismatch(values);
    // The given tensor is stored by reference, so later changes the caller makes to it show up
    // here.
    this.values = values;
    this.units = units;
  }

  public void setRawValues(SymmetricTensor values)
  {
    checkDimensionMismatch(values);
    this.values = values;
  }

  public SymmetricTensor getRawValues()
  {
    return this.values;
  }

  public void setSIValues(SymmetricTensor values)
  {
    checkDimensionMismatch(values);

    // This writes into the existing tensor in place instead of replacing it.
    for (int i = 0; i < size(); i++)
    {
      if (this.units != null)
        this.values.set(i, this.units.convertOutput(values.get(i)));
      else
        this.values.set(i, values.get(i));
    }
  }

 /**
  * @return A tensor of double values converted into the SI units of the
  *         contained units.
  */
  public SymmetricTensor getSIValues()
  {
    // The stored tensor is copied first so the conversion leaves the raw values untouched.
    DoubleVector values = new DoubleVector(this.values);
    if (units != null)
    {
      for (int i = 0; i < size(); i++)
      {
        values.set(i, this.units.convertInput(this.values.get(i)));
      }
    }

    return new SymmetricTensor(dimension(), values);
  }

  public void setUnits(Units units, boolean resetDimensions)
  {
    if (this.units != units)
    {
      // When either unit is null or their dimensions differ, values cannot be converted, so the
      // units change only if resetDimensions is true and the raw numbers stay as they are.
      if (this.units == null || units == null ||
          !this.units.getDimensions().equals(units.getDimensions()))
      {
        if (resetDimensions)
          this.units = units;
      }
      else
      {
        // Each value goes to SI through the old units and then out through the new ones, so the
        // physical quantity is kept while the raw number changes.
        for (int i = 0; i < size(); i++)
          values.set(i, units.convertOutput(this.units.convertInput(values.get(i))));
        this.units = units;
      }
    }
  }

  public Units getUnits()
  {
    return units;
  }

  public boolean hasSameUnits(SymmetricTensorWithUnits other)
  {
    if (other == null)
      return false;
    if (getUnits() == null)
      return other.getUnits() == null;
    else
      return getUnits().equals(other.getUnits());
  }

  /**
   * Converts values using SI base units to values using provided units.
   * @param units The units to which SI base values will be converted.
   * @return A tensor converted to the given units.
   */
  public SymmetricTensor getValuesForUnits(Units units)
  {
    // This starts from SI values; with null units those SI values are returned unchanged.
    DoubleVector values = new DoubleVector(getSIValues());
    if (units != null)
    {
      for (int i = 0; i < values.size(); ++i)
        values.set(i, units.convertOutput(values.get(i)));
    }
    return new SymmetricTensor(dimension(), values);
  }

  public int dimension()
  {
    return values.dimension();
  }

  public int size()
  {
    return values.size();
  }

  @Override
  public String toString()
  {
    return DoubleWithUnits.formatWithUnits(getRawValues().toString(), getUnits());
  }

  private void checkDimensionMismatch(SymmetricTensor values)
  {
    // For example, a dimension-2 tensor has 6 entries like a dimension-3 one, yet it is still
    // rejected against a dimension-3 holder.
    if (values.dimension() != dimension())
      throw new IllegalArgumentException("Dimensions do not match");
  }

}
