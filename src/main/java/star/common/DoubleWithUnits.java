/*
 * A single double with a Units object and a delta flag, usable anywhere a Number is expected. The
 * value is kept in its current units; getSIValue and setSIValue convert through the units, using
 * the delta conversions when the flag is set, and setUnits rescales only between compatible units.
 * It round-trips through a NeoProperty under the Value, Units and DeltaValue keys, and asJournal
 * renders it as a constructor call whose arguments match the two- or three-argument constructors.
 * Ordering is by SI value; equality is by raw value, flag and units.
 */
package star.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import star.base.neo.NeoConstructorArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoJournalObjectArg;
import star.base.neo.NeoPrimitiveArgument;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;
import star.coremodule.CrossAppEquatable;
import star.coremodule.CsoEqualityComparator;
import star.coremodule.IdentityCsoEqualityComparator;

public class DoubleWithUnits
  extends Number
  implements Serializable, Comparable<DoubleWithUnits>, NeoJournableArgument, CrossAppEquatable
{
  private static final long serialVersionUID = -5771798209447949296L;
  /**
   * First argument is the value text, second the units text, joined by one space.
   */
  private static final String VALUE_FORMAT_STRING = "%1$s %2$s";
  private static final String VALUE_KEY = "Value";
  private static final String UNITS_KEY = "Units";
  private static final String DELTA_VALUE_KEY = "DeltaValue";
  private double _value;
  private Units _units;
  private boolean _deltaValue = false;
  
  public DoubleWithUnits(double value, Units units, boolean deltaValue)
  {
    this._value = value;
    this._units = units;
    this._deltaValue = deltaValue;
  }
  
  /**
   * Leaves the delta flag at its default of false.
   */
  public DoubleWithUnits(double value, Units units)
  {
    this._value = value;
    this._units = units;
  }
  
  /**
   * A null number becomes NaN rather than failing.
   */
  public DoubleWithUnits(Number value, Units units, boolean deltaValue)
  {
    this(value == null ? Double.NaN : value.doubleValue(), units, deltaValue);
  }
  
  public DoubleWithUnits(Number value, Units units)
  {
    this(value == null ? Double.NaN : value.doubleValue(), units);
  }
  
  public DoubleWithUnits(DoubleWithUnits copy)
  {
    this(copy._value, copy._units, copy._deltaValue);
  }
  
  public DoubleWithUnits(ScalarPhysicalQuantity scalar)
  {
    this(scalar.getRawValue(), scalar.getUnits(), scalar.getIsDeltaValue());
  }
  
  /**
   * Reads the same keys toProperties writes; the units object is resolved through the registry.
   */
  public DoubleWithUnits(NeoProperty properties, ObjectRegistry registry)
  {
    this._value = properties.getDouble(VALUE_KEY);
    this._deltaValue = properties.getBoolean(DELTA_VALUE_KEY);
    this._units = ((Units)properties.getObject(UNITS_KEY, registry));
  }
  
  public void set(double value, Units units, boolean deltaValue)
  {
    this._value = value;
    this._units = units;
    this._deltaValue = deltaValue;
  }
  
  public void set(double value, Units units)
  {
    this._value = value;
    this._units = units;
  }
  
  public void setRawValue(double value)
  {
    this._value = value;
  }
  
  public double getRawValue()
  {
    return this._value;
  }
  
  /**
   * Compatible non-null units rescale the value through SI; anything else, including null on
   * either side, only relabels when resetDimensions is true. Passing the same instance does
   * nothing.
   */
  public void setUnits(Units v, boolean resetDimensions)
  {
    if (this._units != v) {
      if ((this._units != null) && (v != null) && (this._units.compatible(v))) {
        if (this._deltaValue) {
          this._value = v.convertDeltaOutput(this._units.convertDeltaInput(this._value));
        } else {
          this._value = v.convertOutput(this._units.convertInput(this._value));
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
  
  private boolean hasUnits()
  {
    return getUnits() != null;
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
   * With units the SI number is converted out of SI before storing, using the delta conversion
   * when the flag is set; without units it is stored as is.
   */
  public void setSIValue(double value)
  {
    if (this._units != null)
    {
      if (this._deltaValue) {
        this._value = this._units.convertDeltaOutput(value);
      } else {
        this._value = this._units.convertOutput(value);
      }
    }
    else {
      this._value = value;
    }
  }
  
  public double getSIValue()
  {
    if (this._units != null)
    {
      if (this._deltaValue) {
        return this._units.convertDeltaInput(this._value);
      }
      return this._units.convertInput(this._value);
    }
    return this._value;
  }
  
  public NeoProperty toProperties()
  {
    NeoProperty properties = new NeoProperty();
    properties.put(VALUE_KEY, getRawValue());
    properties.put(DELTA_VALUE_KEY, isDeltaValue());
    properties.put(UNITS_KEY, getUnits());
    return properties;
  }
  
  @Deprecated
  public void get(String key, NeoProperty properties)
  {
    properties.put(key, toProperties());
  }
  
  /**
   * Number conversions use the raw value in the current units, not SI; intValue and longValue
   * truncate toward zero, so 2.9 gives 2 and -2.9 gives -2.
   */
  @Override
  public int intValue()
  {
    return (int)getRawValue();
  }
  
  @Override
  public long longValue()
  {
    return (long)getRawValue();
  }
  
  @Override
  public float floatValue()
  {
    return (float)getRawValue();
  }
  
  @Override
  public double doubleValue()
  {
    return getRawValue();
  }
  
  /**
   * Compares SI values with Double.compare, so NaN sorts above every number and -0.0 below 0.0,
   * and values held in different units still order by quantity.
   */
  @Override
  public int compareTo(DoubleWithUnits other)
  {
    return Double.compare(getSIValue(), other.getSIValue());
  }
  
  public boolean hasSameUnits(DoubleWithUnits other)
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
   * Converts from SI into the given units with the plain output conversion; a null target yields
   * the SI value.
   */
  public double getValueForUnits(Units units)
  {
    double value = getSIValue();
    if (units != null) {
      return units.convertOutput(value);
    }
    return value;
  }
  
  @Override
  public String toString()
  {
    return formatWithUnits(Double.toString(getRawValue()), getUnits());
  }
  
  /**
   * Null units, or units printing as empty text, return s unchanged; otherwise "2.5" with units
   * printing as m gives "2.5 m".
   */
  public static String formatWithUnits(String s, Units units)
  {
    if ((units == null) || (units.toString().isEmpty())) {
      return s;
    }
    return String.format(VALUE_FORMAT_STRING, s, units.toString());
  }
  
  @Override
  public int hashCode()
  {
    return Objects.hash(getRawValue(), getUnits());
  }
  
  @Override
  public boolean equals(Object obj)
  {
    return equals(obj, new IdentityCsoEqualityComparator());
  }
  
  /**
   * Raw values are compared with Double.compare, so NaN equals NaN while 0.0 and -0.0 differ, and
   * the same quantity in different units is not equal.
   */
  @Override
  public boolean equals(Object obj, CsoEqualityComparator comparator)
  {
    if (!(obj instanceof DoubleWithUnits)) {
      return false;
    }
    DoubleWithUnits otherv = (DoubleWithUnits)obj;
    if (Double.compare(getRawValue(), otherv.getRawValue()) != 0) {
      return false;
    }
    if (otherv.isDeltaValue() != this._deltaValue) {
      return false;
    }
    return comparator.equals(getUnits(), otherv.getUnits());
  }
  
  @Override
  public String asJournal()
  {
    return asJournal(null);
  }
  
  @Override
  public String asJournal(NeoJournal journal)
  {
    // Raw value first, then the units as an object reference; the true flag is appended only for
    // delta values, so non-delta values journal as the two-argument form.
    List<NeoJournableArgument> args = new ArrayList<>(3);
    args.add(new NeoPrimitiveArgument(Double.valueOf(getRawValue())));
    args.add(new NeoJournalObjectArg(getUnits()));
    if (isDeltaValue()) {
      args.add(new NeoPrimitiveArgument(Boolean.valueOf(true)));
    }
    // The units referenced by the call are declared in the journal first; when no journal is
    // passed, one is obtained for the units. Without units a null journal is passed on unchanged.
    if (hasUnits())
    {
      Units units = getUnits();
      if (journal == null) {
        journal = NeoJournal.getJournal(units);
      }
      journal.declare(units);
    }
    return new NeoConstructorArg(getClass(), args).asJournal(journal);
  }
}
