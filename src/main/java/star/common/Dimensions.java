/*
 * Represents a physical dimension as a vector of N_DIMENSIONS (25) integer exponents, one per
 * quantity. The first N_FUNDAMENTAL (11) indices are fundamental quantities and the rest are
 * derived ones such as force or energy. The no-argument constructor and the Builder start from 25
 * zeros, and shorter legacy vectors are padded to 25 by updateDimensionsVector. The named bean
 * getters and setters then read and write fixed indices. toString renders the exponents as a
 * unit-style name, which isDimensionless tests. asJournal writes the exponents back out as a chain
 * of Builder calls, using DimensionEnum to map each index to a presentation name and a builder
 * method name.
 */
package star.common;

import java.util.EnumMap;
import java.util.Map;
import java.util.stream.Collectors;

import star.base.neo.IntVector;
import star.base.neo.Localizable;
import star.base.neo.NeoInput;
import star.base.neo.NeoJournableArgument;
import star.base.neo.SerializableEnum;
import star.base.neo.SummaryReportFilter;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Code in this class reads and writes the vector by index up to N_DIMENSIONS - 1, so it expects at
 * least 25 elements.
 */
@StarBean(
  display = "Dimensions",
  hint = "Physical Dimensions",
  inherit = false
)
public class Dimensions extends NeoInput
  implements SummaryReportFilter, NeoJournableArgument {

  // Data members
  private IntVector dimensions;

  // Constructors

  /**
  * @deprecated use {@link #Dimensions()} or the builder instead.
  */
  @Deprecated
  public Dimensions(
    IntVector dimensions
    ) {
    // Goes through setDimensions so that a shorter legacy vector is padded first; the padding also
    // changes the caller's vector in place.
    setDimensions(dimensions);
  }

  /**
   * Every exponent starts at zero, so toString gives NONE_TAG and asJournal gives the empty
   * builder chain.
   */
  public Dimensions() {
    // Dimensions must have all 25 elements
    dimensions = new IntVector();
    for (int i = 0; i < N_DIMENSIONS; i++) {
      dimensions.addElement(new Integer(0));
    }
  }

  // builder constructor
  private Dimensions(Map<DimensionEnum, Integer> values) {
    // Must run first so the vector holds 25 zeros before any component is written; components
    // missing from the map stay zero.
    this();
    // Each entry resolves to setComponent(DimensionEnum, int), unboxing the value and writing it
    // at the enum's index.
    values.forEach(this::setComponent);
  }

  // Methods

  @StarField("Dimensionless")
  private static final String NONE_TAG =
    Localizer.getField("NONE_TAG");

  /**
   * Writes the numerator first: positive exponents, derived indices before fundamental ones,
   * joined by '-', with '^n' only when n exceeds 1. Then comes '/' and the negative exponents in
   * the same order, shown by magnitude. With presentation names Mass, Length and Time, the
   * exponents mass 1, length -1 and time -2 give 'Mass/Length-Time^2'. With only negative
   * exponents the result starts with '/': time -1 gives '/Time'.
   */
  @Override
  public String toString() {
    String s = "";
    String sep = "";

    int n;

    // sep stays empty until the first term is written, so the first numerator term has no leading
    // separator.
    for (int i=N_FUNDAMENTAL; i!=N_DIMENSIONS; i++) {
      n = getComponent(i);
      if (n > 0) {
        s += sep + getPresentationName(i);
        if (n > 1) {
          s+="^";
          s+=n;
        }
        sep = "-";
      }
    }

    for (int i=0; i!=N_FUNDAMENTAL; i++) {
      n = getComponent(i);
      if (n > 0) {
        s += sep + getPresentationName(i);
        if (n > 1) {
          s+="^";
          s+=n;
        }
        sep = "-";
      }
    }

    // Resetting sep puts '/' only before the first negative term, which sets sep back to '-' for
    // the terms after it. With no negative exponent no slash appears.
    sep = "/";
    for (int i=N_FUNDAMENTAL; i!=N_DIMENSIONS; i++) {
      n = getComponent(i);
      if (n < 0) {
        s += sep + getPresentationName(i);
        if (n < -1) {
          s+="^";
          s+=-n;
        }
        sep = "-";
      }
    }

    for (int i=0; i!=N_FUNDAMENTAL; i++) {
      n = getComponent(i);
      if (n < 0) {
        s += sep + getPresentationName(i);
        if (n < -1) {
          s+="^";
          s+=-n;
        }
        sep = "-";
      }
    }

    // An empty string means all exponents are zero, so the localized dimensionless tag is returned
    // instead.
    if (s.equals("")) {
      s=NONE_TAG;
    }

    return s;
  }


  /**
   * Journal pieces: each nonzero component fills QUANTITY_FORMAT with its builder method name and
   * exponent, and the results are joined by DELIMITER between PREFIX and SUFFIX.
   */
  private static final String QUANTITY_FORMAT = "%s(%d)";
  private static final String PREFIX = "Dimensions.Builder().";
  private static final String DELIMITER = ".";
  private static final String SUFFIX = ".build()";

  /**
   * Produces a Builder call chain that recreates these exponents. EnumMap iterates in enum
   * declaration order, which matches index order, so the output order is fixed. Example: mass 1
   * and time -2 give 'Dimensions.Builder().mass(1).time(-2).build()'.
   */
  @Override
  public String asJournal() {
    if (!isDimensionless()) {
      Map<DimensionEnum, Integer> asMap = new EnumMap<>(DimensionEnum.class);
      for (int i = 0; i != N_DIMENSIONS; i++) {
        Integer exp = dimensions.get(i);
        // Zero exponents are skipped because a built Dimensions starts with every component at
        // zero.
        if (exp != 0) {
          asMap.put(getDimensionEnum(i), exp);
        }
      }

      return asMap
        .entrySet()
        .stream()
        .map(
          e ->
          String
            .format (QUANTITY_FORMAT,
                    e.getKey().getBuilderMethodName(),
                    e.getValue()))
        .collect(Collectors.joining(DELIMITER, PREFIX, SUFFIX));
    } else {
      // PREFIX already ends with '.', so SUFFIX loses its leading '.', giving
      // 'Dimensions.Builder().build()'.
      return PREFIX + SUFFIX.substring(1);
    }
  }

  /**
   * Requires the exact class Dimensions, so an instance of a subclass never compares equal.
   * Otherwise the two exponent vectors are compared with IntVector.equals.
   */
  @Override
  public boolean equals(Object o) {
    if (this==o)
      return true;

    if (o==null)
      return false;

    if (o.getClass()!=Dimensions.class)
      return false;

    return
      getDimensions().equals (((Dimensions)o).getDimensions());
  }

  /**
   * Returns the field itself, not a copy, so changes made through the returned vector change this
   * object.
   */
  public IntVector getDimensions() {
    return dimensions;
  }

  public void setDimensions(IntVector v) {
    // Padding runs on v before it is stored, so the caller's vector is changed too; the field then
    // gets a new IntVector built from it.
    updateDimensionsVector (v);

    dimensions = new IntVector(v);
  }

  protected int getComponent(int i) {
    return dimensions.getComponent(i);
  }

  private void setComponent(int i, int v) {
    dimensions.setComponent(i, v);
  }

  private void setComponent(DimensionEnum component, int value) {
    setComponent(component.getValue(), value);
  }

  private String getPresentationName(int i) {
    return getDimensionEnum(i).getPresentationName();
  }

  /**
   * Looks up the DimensionEnum for index i through SerializableEnum.Utils; toString and asJournal
   * use this to name each component.
   */
  private DimensionEnum getDimensionEnum(int i) {
    return SerializableEnum.Utils.getElement(DimensionEnum.class, i);
  }

  /**
   * True only when toString found no nonzero exponent and fell back to NONE_TAG; the whole string
   * is rebuilt on every call.
   */
  public boolean isDimensionless() {
    return toString().equals(NONE_TAG);
  }

  // Constants
  private static final int MASS_INDEX = 0;
  private static final int LENGTH_INDEX = 1;
  private static final int TIME_INDEX = 2;
  private static final int TEMPERATURE_INDEX = 3;
  private static final int CURRENT_INDEX = 4;
  private static final int LUMINOSITY_INDEX = 5;
  private static final int QUANTITY_INDEX = 6;
  private static final int ANGLE_INDEX = 7;
  private static final int TEMPERATURE_DIFFERENCE_INDEX = 8;
  private static final int SOLID_ANGLE_INDEX = 9;
  private static final int DIGITAL_INFORMATION_INDEX = 10;

  /**
   * toString uses this split to list derived quantities before fundamental ones on each side of
   * the '/'.
   */
  private static final int N_FUNDAMENTAL = 11;

  private static final int FORCE_INDEX = 11;
  private static final int ENERGY_INDEX= 12;
  private static final int POWER_INDEX = 13;
  private static final int PRESSURE_INDEX = 14;
  private static final int VELOCITY_INDEX = 15;
  private static final int ANGULAR_VELOCITY_INDEX = 16;
  private static final int VOLUME_INDEX = 17;
  private static final int MOMENT_INDEX = 18;
  private static final int STRESS_INDEX = 19;
  private static final int ELECTRIC_CHARGE_INDEX = 20;
  private static final int ELECTRIC_POTENTIAL_INDEX = 21;
  private static final int ELECTRIC_CONDUCTANCE_INDEX = 22;
  private static final int ELECTRIC_CAPACITANCE_INDEX = 23;
  private static final int ELECTRICAL_RESISTANCE_INDEX = 24;

  /**
   * The index constants above must stay in step with the DimensionEnum values and the
   * StarBeanProperty index attributes.
   */
  public static final int N_DIMENSIONS = 25;

  // Mass, Length, Time, Temperature, Current, Luminosity, Quantity, Angle, Temperature Difference,
  // Solid Angle, Digital Information
  // Force, Energy, Power, Pressure, Velocity, Angular Velocity, Volume, Moment, Stress (Pa),
  // Electric Charge,
  // Electric Potential,  Electric Conductance, Electric Capacitance, Electrical Resistance

  @StarBeanProperty(
    display = "Mass",
    hint = "The Mass Exponent",
    index = MASS_INDEX
  )
  public int getMass() {
    // Each bean getter reads its fixed index and each setter writes it directly, with no range
    // check on the exponent.
    return getComponent(MASS_INDEX);
  }

  public void setMass(int v) {
    setComponent(MASS_INDEX,v);
  }

  @StarBeanProperty(
    display = "Length",
    hint = "The Length Exponent",
    index = LENGTH_INDEX
  )
  public int getLength() {
    return getComponent(LENGTH_INDEX);
  }

  public void setLength(int v) {
    setComponent(LENGTH_INDEX,v);
  }

  @StarBeanProperty(
    display = "Time",
    hint = "The Time Exponent",
    index = TIME_INDEX
  )
  public int getTime() {
    return getComponent(TIME_INDEX);
  }

  public void setTime(int v) {
    setComponent(TIME_INDEX,v);
  }

  @StarBeanProperty(
    display = "Temperature",
    hint = "The Temperature Exponent",
    index = TEMPERATURE_INDEX
  )
  public int getTemperature() {
    return getComponent(TEMPERATURE_INDEX);
  }

  public void setTemperature(int v) {
    setComponent(TEMPERATURE_INDEX,v);
  }

  @StarBeanProperty(
    display = "Current",
    hint = "The Current Exponent",
    index = CURRENT_INDEX
  )
  public int getCurrent() {
    return getComponent(CURRENT_INDEX);
  }

  public void setCurrent(int v) {
    setComponent(CURRENT_INDEX,v);
  }

  @StarBeanProperty(
    display = "Luminosity",
    hint = "The Luminosity Exponent",
    index = LUMINOSITY_INDEX
  )
  public int getLuminosity() {
    return getComponent(LUMINOSITY_INDEX);
  }

  public void setLuminosity(int v) {
    setComponent(LUMINOSITY_INDEX,v);
  }

  @StarBeanProperty(
    display = "Quantity",
    hint = "The Quantity Exponent",
    index = QUANTITY_INDEX
  )
  public int getQuantity() {
    return getComponent(QUANTITY_INDEX);
  }

  public void setQuantity(int v) {
    setComponent(QUANTITY_INDEX,v);
  }

  @StarBeanProperty(
    display = "Angle",
    hint = "The Angle Exponent",
    index = ANGLE_INDEX
  )
  public int getAngle() {
    return getComponent(ANGLE_INDEX);
  }

  public void setAngle(int v) {
    setComponent(ANGLE_INDEX,v);
  }

  @StarBeanProperty(
    display = "Temperature Difference",
    hint = "The Temperature Difference Exponent",
    index = TEMPERATURE_DIFFERENCE_INDEX
  )
  public int getTemperatureDifference() {
    return getComponent(TEMPERATURE_DIFFERENCE_INDEX);
  }

  public void setTemperatureDifference(int v) {
    setComponent(TEMPERATURE_DIFFERENCE_INDEX,v);
  }

  @StarBeanProperty(
    display = "Solid Angle",
    hint = "The Solid Angle Exponent",
    index = SOLID_ANGLE_INDEX
  )
  public int getSolidAngle() {
    return getComponent(SOLID_ANGLE_INDEX);
  }

  public void setSolidAngle(int v) {
    setComponent(SOLID_ANGLE_INDEX,v);
  }

  @StarBeanProperty(
    display = "Digital Information",
    hint = "The Digital Information Exponent",
    index = DIGITAL_INFORMATION_INDEX
  )
  public int getDigitalInformation() {
    return getComponent(DIGITAL_INFORMATION_INDEX);
  }

  public void setDigitalInformation(int v) {
    setComponent(DIGITAL_INFORMATION_INDEX,v);
  }

  @StarBeanProperty(
    display = "Force",
    hint = "The Force Exponent",
    index = FORCE_INDEX
  )
  public int getForce() {
    return getComponent(FORCE_INDEX);
  }

  public void setForce(int v) {
    setComponent(FORCE_INDEX,v);
  }

  @StarBeanProperty(
    display = "Energy",
    hint = "The Energy Exponent",
    index = ENERGY_INDEX
  )
  public int getEnergy() {
    return getComponent(ENERGY_INDEX);
  }

  public void setEnergy(int v) {
    setComponent(ENERGY_INDEX,v);
  }

  @StarBeanProperty(
    display = "Power",
    hint = "The Power Exponent",
    index = POWER_INDEX
  )
  public int getPower() {
    return getComponent(POWER_INDEX);
  }

  public void setPower(int v) {
    setComponent(POWER_INDEX,v);
  }

  @StarBeanProperty(
    display = "Pressure",
    hint = "The Pressure Exponent",
    index = PRESSURE_INDEX
  )
  public int getPressure() {
    return getComponent(PRESSURE_INDEX);
  }

  public void setPressure(int v) {
    setComponent(PRESSURE_INDEX,v);
  }

  @StarBeanProperty(
    display = "Velocity",
    hint = "The Velocity Exponent",
    index = VELOCITY_INDEX
  )
  public int getVelocity() {
    return getComponent(VELOCITY_INDEX);
  }

  public void setVelocity(int v) {
    setComponent(VELOCITY_INDEX,v);
  }

  @StarBeanProperty(
    display = "Angular Velocity",
    hint = "The Angular Velocity Exponent",
    index = ANGULAR_VELOCITY_INDEX
  )
  public int getAngularVelocity() {
    return getComponent(ANGULAR_VELOCITY_INDEX);
  }

  public void setAngularVelocity(int v) {
    setComponent(ANGULAR_VELOCITY_INDEX,v);
  }

  @StarBeanProperty(
    display = "Volume",
    hint = "The Volume Exponent",
    index = VOLUME_INDEX
  )
  public int getVolume() {
    return getComponent(VOLUME_INDEX);
  }

  public void setVolume(int v) {
    setComponent(VOLUME_INDEX,v);
  }

  @StarBeanProperty(
    display = "Moment",
    hint = "The Moment Exponent",
    index = MOMENT_INDEX
  )
  public int getMoment() {
    return getComponent(MOMENT_INDEX);
  }

  public void setMoment(int v) {
    setComponent(MOMENT_INDEX,v);
  }

  @StarBeanProperty(
    display = "Stress",
    hint = "The Stress Exponent",
    index = STRESS_INDEX
  )
  public int getStress() {
    return getComponent(STRESS_INDEX);
  }

  public void setStress(int v) {
    setComponent(STRESS_INDEX,v);
  }

  @StarBeanProperty(
    display = "Electric Charge",
    hint = "The Electric Charge Exponent",
    index = ELECTRIC_CHARGE_INDEX
  )
  public int getElectricCharge() {
    return getComponent(ELECTRIC_CHARGE_INDEX);
  }

  public void setElectricCharge(int v) {
    setComponent(ELECTRIC_CHARGE_INDEX,v);
  }

  @StarBeanProperty(
    display = "Electric Potential",
    hint = "The Electric Potential Exponent",
    index = ELECTRIC_POTENTIAL_INDEX
  )
  public int getElectricPotential() {
    return getComponent(ELECTRIC_POTENTIAL_INDEX);
  }

  public void setElectricPotential(int v) {
    setComponent(ELECTRIC_POTENTIAL_INDEX,v);
  }

  @StarBeanProperty(
    display = "Electric Conductance",
    hint = "The Electric Conductance Exponent",
    index = ELECTRIC_CONDUCTANCE_INDEX
  )
  public int getElectricConductance() {
    return getComponent(ELECTRIC_CONDUCTANCE_INDEX);
  }

  public void setElectricConductance(int v) {
    setComponent(ELECTRIC_CONDUCTANCE_INDEX,v);
  }

  @StarBeanProperty(
    display = "Electric Capacitance",
    hint = "The Electric Capacitance Exponent",
    index = ELECTRIC_CAPACITANCE_INDEX
  )
  public int getElectricCapacitance() {
    return getComponent(ELECTRIC_CAPACITANCE_INDEX);
  }

  public void setElectricCapacitance(int v) {
    setComponent(ELECTRIC_CAPACITANCE_INDEX,v);
  }

  @StarBeanProperty(
    display = "Electrical Resistance",
    hint = "The Electrical Resistance Exponent",
    index = ELECTRICAL_RESISTANCE_INDEX
  )
  public int getElectricalResistance() {
    return getComponent(ELECTRICAL_RESISTANCE_INDEX);
  }

  public void setElectricalResistance(int v) {
    setComponent(ELECTRICAL_RESISTANCE_INDEX,v);
  }

  @Override
  public boolean excludeFromSummaryReport(Object bean) {
    // Only this object and Units beans stay in the summary report; any other bean gets true and is
    // excluded.
    return (bean!=this) && (!(bean instanceof Units));
  }

  // UTILITY FUNCTIONS FOR BAD OLD DIMENSION VECTORS

  public static void updateDimensionsVector(IntVector v) {
    // Vectors already at N_DIMENSIONS or longer are left alone. A 24-element vector reaches 25
    // through the insert alone. A 20-element vector becomes 21 after the insert and then gains
    // four trailing zeros.
    if (v.size() < N_DIMENSIONS) {
      // insert Temperature Difference (index 8)
      final int temperatureDifferenceIndex = 8;
      // Shifts the old entries at index 8 and above up by one slot, so they line up with the
      // current index constants.
      v.insertElementAt(0, temperatureDifferenceIndex);

      while (v.size() < N_DIMENSIONS) {
        v.add(new Integer(0));
      }
    }
  }

  // builders

  public static Builder Builder() {
    // Each call returns a fresh Builder with no components set.
    return new Builder();
  }

  /**
   * Collects exponents in an EnumMap. Setting the same component twice keeps the last value, and
   * unset components end up zero.
   */
  public static class Builder {

    private Map<DimensionEnum, Integer> values =
      new EnumMap<>(DimensionEnum.class);

    public Builder mass(int value) {
      return component(DimensionEnum.MASS, value);
    }

    public Builder length(int value) {
      return component(DimensionEnum.LENGTH, value);
    }

    public Builder time(int value) {
      return component(DimensionEnum.TIME, value);
    }

    public Builder temperature(int value) {
      return component(DimensionEnum.TEMPERATURE, value);
    }

    public Builder current(int value) {
      return component(DimensionEnum.CURRENT, value);
    }

    public Builder luminosity(int value) {
      return component(DimensionEnum.LUMINOSITY, value);
    }

    public Builder quantity(int value) {
      return component(DimensionEnum.QUANTITY, value);
    }

    public Builder angle(int value) {
      return component(DimensionEnum.ANGLE, value);
    }

    public Builder temperatureDifference(int value) {
      return component(DimensionEnum.TEMPERATURE_DIFFERENCE, value);
    }

    public Builder solidAngle(int value) {
      return component(DimensionEnum.SOLID_ANGLE, value);
    }

    public Builder digitalInformation(int value) {
      return component(DimensionEnum.DIGITAL_INFORMATION, value);
    }

    public Builder force(int value) {
      return component(DimensionEnum.FORCE, value);
    }

    public Builder energy(int value) {
      return component(DimensionEnum.ENERGY, value);
    }

    public Builder power(int value) {
      return component(DimensionEnum.POWER, value);
    }

    public Builder pressure(int value) {
      return component(DimensionEnum.PRESSURE, value);
    }

    public Builder velocity(int value) {
      return component(DimensionEnum.VELOCITY, value);
    }

    public Builder angularVelocity(int value) {
      return component(DimensionEnum.ANGULAR_VELOCITY, value);
    }

    public Builder volume(int value) {
      return component(DimensionEnum.VOLUME, value);
    }

    public Builder moment(int value) {
      return component(DimensionEnum.MOMENT, value);
    }

    public Builder stress(int value) {
      return component(DimensionEnum.STRESS, value);
    }

    public Builder electricCharge(int value) {
      return component(DimensionEnum.ELECTRIC_CHARGE, value);
    }

    public Builder electricPotential(int value) {
      return component(DimensionEnum.ELECTRIC_POTENTIAL, value);
    }

    public Builder electricConductance(int value) {
      return component(DimensionEnum.ELECTRIC_CONDUCTANCE, value);
    }

    public Builder electricCapacitance(int value) {
      return component(DimensionEnum.ELECTRIC_CAPACITANCE, value);
    }

    public Builder electricalResistance(int value) {
      return component(DimensionEnum.ELECTRICAL_RESISTANCE, value);
    }

    /**
     * Can be called more than once; each call makes a new Dimensions from the map as it is at that
     * moment.
     */
    public Dimensions build() {
      return new Dimensions(values);
    }

    private Builder component(DimensionEnum component, int value) {
      values.put(component, value);
      return this;
    }
  }

  /**
   * Binds each dimension to its vector index, held in value, and to a presentation name looked up
   * from the constant name when the enum is initialized. The declaration order matches index
   * order.
   */
  enum DimensionEnum implements Localizable, SerializableEnum {

    @StarField("Mass")
    MASS(MASS_INDEX),

    @StarField("Length")
    LENGTH(LENGTH_INDEX),

    @StarField("Time")
    TIME(TIME_INDEX),

    @StarField("Temperature")
    TEMPERATURE(TEMPERATURE_INDEX),

    @StarField("Current")
    CURRENT(CURRENT_INDEX),

    @StarField("Luminosity")
    LUMINOSITY(LUMINOSITY_INDEX),

    @StarField("Quantity")
    QUANTITY(QUANTITY_INDEX),

    @StarField("Angle")
    ANGLE(ANGLE_INDEX),

    @StarField("Temperature Difference")
    TEMPERATURE_DIFFERENCE(TEMPERATURE_DIFFERENCE_INDEX),

    @StarField("Solid Angle")
    SOLID_ANGLE(SOLID_ANGLE_INDEX),

    @StarField("Digital Information")
    DIGITAL_INFORMATION(DIGITAL_INFORMATION_INDEX),

    @StarField("Force")
    FORCE(FORCE_INDEX),

    @StarField("Energy")
    ENERGY(ENERGY_INDEX),

    @StarField("Power")
    POWER(POWER_INDEX),

    @StarField("Pressure")
    PRESSURE(PRESSURE_INDEX),

    @StarField("Velocity")
    VELOCITY(VELOCITY_INDEX),

    @StarField("Angular Velocity")
    ANGULAR_VELOCITY(ANGULAR_VELOCITY_INDEX),

    @StarField("Volume")
    VOLUME(VOLUME_INDEX),

    @StarField("Moment")
    MOMENT(MOMENT_INDEX),

    @StarField("Stress")
    STRESS(STRESS_INDEX),

    @StarField("Electric Charge")
    ELECTRIC_CHARGE(ELECTRIC_CHARGE_INDEX),

    @StarField("Electric Potential")
    ELECTRIC_POTENTIAL(ELECTRIC_POTENTIAL_INDEX),

    @StarField("Electric Conductance")
    ELECTRIC_CONDUCTANCE(ELECTRIC_CONDUCTANCE_INDEX),

    @StarField("Electric Capacitance")
    ELECTRIC_CAPACITANCE(ELECTRIC_CAPACITANCE_INDEX),

    @StarField("Electrical Resistance")
    ELECTRICAL_RESISTANCE(ELECTRICAL_RESISTANCE_INDEX);

    private final int value;
    private final String presentationName;

    private DimensionEnum(int value) {
      this.value = value;
      this.presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue() {
      return value;
    }

    @Override
    public String getPresentationName() {
      return presentationName;
    }

    /**
     * Converts the constant name to camel case. The first underscore-separated part is
     * lower-cased, and each later part keeps its first letter and lower-cases the rest.
     * ELECTRICAL_RESISTANCE gives 'electricalResistance', the Builder method that asJournal output
     * must call.
     */
    public String getBuilderMethodName() {
      String builderMethodName = "";

      String[] parts = name().split("_");

      for (int i = 0; i < parts.length; i++) {
        String part = parts[i];

        if (i == 0) {
          builderMethodName += part.toLowerCase();
        } else {
          // The first letter is kept as it appears in the constant name, which is upper case.
          builderMethodName += part.substring(0, 1);
          builderMethodName += part.substring(1).toLowerCase();
        }
      }

      return builderMethodName;
    }
  }
}
