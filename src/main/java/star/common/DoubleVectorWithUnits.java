/*
 * Pairs a vector of doubles with a Units object and a delta flag, and moves the numbers between
 * those units, SI and other units. The raw vector is kept in the current units; getSIValues,
 * setSIValues and setUnits convert each element through the Units object, using the delta
 * conversions whenever the flag is set. Ordering compares SI values, while equality and hashing
 * use the raw values and units, so two objects holding the same quantity in different units
 * compare as 0 yet are not equal.
 */
package star.common;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.coremodule.CrossAppEquatable;
import star.coremodule.CsoEqualityComparator;
import star.coremodule.IdentityCsoEqualityComparator;

public class DoubleVectorWithUnits implements Serializable, Comparable<DoubleVectorWithUnits>, CrossAppEquatable
{
  /**
   * Raw values in _units; the constructors reject null here, though set and setRawValues store
   * whatever they are given.
   */
  private DoubleVector _values;
  private Units _units;
  /**
   * When true, every conversion uses the units' delta methods instead of the plain ones.
   */
  private boolean _deltaValue = false;
  
  public DoubleVectorWithUnits(DoubleVector values, Units units)
  {
    Objects.requireNonNull(values, "values may not be null");
    this._values = values;
    this._units = units;
  }
  
  public DoubleVectorWithUnits(DoubleVector values, Units units, boolean deltaValue)
  {
    this(values, units);
    this._deltaValue = deltaValue;
  }
  
  public DoubleVectorWithUnits(DoubleVectorWithUnits copy)
  {
    Objects.requireNonNull(copy, "copy may not be null");
    // Holds its own copy of the values, so in-place conversions in setUnits or setSIValues on one
    // do not change the other.
    this._values = new DoubleVector(copy._values);
    this._units = copy._units;
    this._deltaValue = copy._deltaValue;
  }
  
  /**
   * Stores the vector reference and units as given, without converting or copying, so later
   * in-place conversions also change the caller's vector.
   */
  public void set(DoubleVector values, Units units)
  {
    this._values = values;
    this._units = units;
  }
  
  public void set(DoubleVector values, Units units, boolean deltaValue)
  {
    set(values, units);
    this._deltaValue = deltaValue;
  }
  
  public void setRawValues(DoubleVector values)
  {
    this._values = values;
  }
  
  public DoubleVector getRawValues()
  {
    return this._values;
  }
  
  /**
   * Converts the stored values in place only when switching between non-null units of equal
   * dimensions; otherwise it just relabels, and only if resetDimensions is true. Passing the same
   * Units instance does nothing.
   */
  public void setUnits(Units v, boolean resetDimensions)
  {
    if (this._units != v) {
      // Each element goes through SI: the old units' input conversion, then the new units' output
      // conversion.
      if ((this._units != null) && (v != null) && (this._units.getDimensions().equals(v.getDimensions()))) {
        if (this._deltaValue) {
          for (int i = 0; i < this._values.size(); i++) {
            this._values.set(i, v.convertDeltaOutput(this._units.convertDeltaInput(
              this._values.get(i).doubleValue())));
          }
        } else {
          for (int i = 0; i < this._values.size(); i++) {
            this._values.set(i, v.convertOutput(this._units.convertInput(
              this._values.get(i).doubleValue())));
          }
        }
        this._units = v;
      } else if (resetDimensions) {
        this._units = v;
      }
    }
  }
  
  public Units getUnits()
  {
    return this._units;
  }
  
  public void setDeltaValue(boolean deltaValue)
  {
    this._deltaValue = deltaValue;
  }
  
  public boolean isDeltaValue()
  {
    return this._deltaValue;
  }
  
  /**
   * Loops over the current raw vector's length, so the argument needs at least that many entries
   * and any extra ones are ignored. Without units the SI numbers are stored unchanged.
   */
  public void setSIValues(DoubleVector values)
  {
    for (int i = 0; i < this._values.size(); i++) {
      if (this._units != null) {
        if (this._deltaValue) {
          this._values.set(i, this._units.convertDeltaOutput(values.get(i).doubleValue()));
        } else {
          this._values.set(i, this._units.convertOutput(values.get(i).doubleValue()));
        }
      } else {
        this._values.set(i, values.get(i));
      }
    }
  }
  
  public DoubleVector getSIValues()
  {
    // Works on a new vector built from the raw values, so the stored vector is never modified;
    // with null units the result holds the raw numbers.
    DoubleVector values = new DoubleVector(this._values);
    if (this._units != null) {
      if (this._deltaValue) {
        for (int i = 0; i < this._values.size(); i++) {
          values.set(i, this._units.convertDeltaInput(this._values.get(i).doubleValue()));
        }
      } else {
        for (int i = 0; i < this._values.size(); i++) {
          values.set(i, this._units.convertInput(this._values.get(i).doubleValue()));
        }
      }
    }
    return values;
  }
  
  /**
   * Nests Values, Units and DeltaValue in a fresh property set and puts it into props under key.
   */
  public void get(String key, NeoProperty props)
  {
    NeoProperty subprops = new NeoProperty();
    subprops.put("Values", this._values);
    subprops.put("Units", this._units);
    subprops.put("DeltaValue", this._deltaValue);
    props.put(key, subprops);
  }
  
  /**
   * Units that are both null count as the same; a null other never matches.
   */
  public boolean hasSameUnits(DoubleVectorWithUnits other)
  {
    if (other == null) {
      return false;
    }
    if (getUnits() == null) {
      return other.getUnits() == null;
    }
    return getUnits().equals(other.getUnits());
  }
  
  /**
   * Starts from SI, so the result does not depend on the current units; a null target returns the
   * SI numbers.
   */
  public DoubleVector getValuesForUnits(Units units)
  {
    DoubleVector values = new DoubleVector(getSIValues());
    if (units != null) {
      for (int i = 0; i < values.size(); i++) {
        values.set(i, units.convertOutput(values.get(i).doubleValue()));
      }
    }
    return values;
  }
  
  /**
   * Returns the stored vector itself, so changes made through it change this object.
   */
  public Vector<Double> asVector()
  {
    return getRawValues();
  }
  
  @Override
  public String toString()
  {
    return formatWithUnits(getRawValues().toString(), getUnits());
  }
  
  public static String formatWithUnits(String s, Units units)
  {
    return DoubleWithUnits.formatWithUnits(s, units);
  }
  
  @Override
  public int hashCode()
  {
    return Objects.hash(getRawValues(), getUnits());
  }
  
  /**
   * Compares in SI: equal lengths go element by element with the first difference deciding, e.g.
   * [1, 2] against [1, 3] gives a negative result; otherwise the shorter vector sorts first
   * whatever its values.
   */
  @Override
  public int compareTo(DoubleVectorWithUnits o)
  {
    DoubleVector obj = getSIValues();
    DoubleVector other = o.getSIValues();
    if (obj.size() == other.size())
    {
      Iterator<Double> thisIter = obj.iterator();
      Iterator<Double> otherIter = other.iterator();
      while (thisIter.hasNext())
      {
        Double o1 = thisIter.next();
        Double o2 = otherIter.next();
        // A null entry sorts before any number, and two nulls count as equal and move on to the
        // next pair.
        if ((o1 != null) && (o2 != null))
        {
          int result = o1.compareTo(o2);
          if (result != 0) {
            return result;
          }
        }
        else if ((o1 == null) && (o2 != null))
        {
          return -1;
        }
        else if ((o1 != null) && (o2 == null))
        {
          return 1;
        }
      }
      return 0;
    }
    return Integer.compare(obj.size(), other.size());
  }
  
  @Override
  public boolean equals(Object obj)
  {
    return equals(obj, new IdentityCsoEqualityComparator());
  }
  
  /**
   * Raw values must match element by element and the delta flags must agree, while units equality
   * is left to the comparator.
   */
  @Override
  public boolean equals(Object other, CsoEqualityComparator comparator)
  {
    if (!(other instanceof DoubleVectorWithUnits)) {
      return false;
    }
    DoubleVectorWithUnits otherv = (DoubleVectorWithUnits)other;
    if (!getRawValues().equals(otherv.getRawValues())) {
      return false;
    }
    if (!comparator.equals(getUnits(), otherv.getUnits())) {
      return false;
    }
    return Objects.equals(Boolean.valueOf(isDeltaValue()), Boolean.valueOf(otherv.isDeltaValue()));
  }
}
