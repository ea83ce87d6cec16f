package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.IntVector;
import star.base.neo.NamedObject;
import star.base.neo.SummaryReportFilter;
import star.coremodule.CrossAppEquatable;
import star.coremodule.CsoEqualityComparator;
import star.coremodule.IdentityCsoEqualityComparator;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A physical unit.
 *
 */
@StarBean(
    display = "Units",
    hint = "Physical units")
public class Units extends NamedObject implements SummaryReportFilter, CrossAppEquatable {
  // ///////////////////////////////////////////////////////////////////////////
  // Constructors
  // ///////////////////////////////////////////////////////////////////////////

  /**
   * Standard ClientServerObject constructor
   *
   * @param key holds information about the ClientServerObject
   */
  public Units(ClientServerObjectKey key) {
    super(key);
  }

  // ///////////////////////////////////////////////////////////////////////////
  // Members
  // ///////////////////////////////////////////////////////////////////////////

  /**
   * Deletes the unit 
   */
  public void destroy() {
    getUnitsManager().remove(this);
  }

  /**
   * Returns the suffix (presentation name) for the unit
   */
  public String getSuffix() {
    // An empty presentation name gives an empty suffix. For example, "m" gives " (m)".
    String s = getPresentationName();
    
    if (s.equals(""))
      return s;

    return " (" + s + ")";
  }

  /**
   * Returns the manager that holds this unit 
   */
  public UnitsManager getUnitsManager() {
    // The parent must be a UnitsManager, otherwise the cast throws.
    return (UnitsManager) getParent();
  }
  /**
   * Retuns a converted value (output)
   * 
   * @param v value expressed with the unit
   */
  public double convertOutput(double v) {
    // Inverse of convertInput. With conversion 2 and offset 10, an SI value of 30 gives 30 / 2 -
    // 10 = 5.
    return v / getConversion() - getOffset();
  }
  /**
   * Retuns a converted delta value (output)
   * 
   * @param v value expressed with the unit
   */
  public double convertDeltaOutput(double v) {
    // Differences cancel the offset, so only the factor applies.
    return v / getConversion();
  }
  /**
   * Retuns a converted value (input)
   * 
   * @param v value expressed with the unit
   */
  public double convertInput(double v) {
    // The offset is added before scaling. With conversion 2 and offset 10, 5 becomes (5 + 10) * 2
    // = 30 in SI.
    return (v + getOffset()) * getConversion();
  }
  /**
   * Retuns a converted delta value (input)
   * 
   * @param v value expressed with the unit
   */
  public double convertDeltaInput(double v) {
    return v * getConversion();
  }

  /**
   * Gets the conversion factor
   */
  @StarBeanProperty(
      readOnly = true,
      display = "Conversion",
      hint = "Factor to convert from this unit to SI units")
  public double getConversion() {
    return getDouble("Conversion");
  }

  /**
   * Gets the offset
   */
  @StarBeanProperty(
      readOnly = true,
      display = "Offset",
      hint = "Offset to convert from this unit to SI units")
  public double getOffset() {
    return getDouble("Offset");
  }

  /**
   * Returns true if the unit is preferred for output.
   */
  @StarBeanProperty(
      display = "Preferred",
      hint = "The preferred units for quantities of this dimension")
  public boolean getPreferred() {
    return getBoolean("Preferred");
  }

  /**
   * Sets or clears the 'prefered' flag
   */
  public void setPreferred(boolean v) {
    set("Preferred", v);
  }
  /**
   * Returns the system of units (e.g. SI, British)
   */
  @StarBeanProperty(
      readOnly = true,
      display = "System",
      hint = "Units system",
      booleanValues = @StarBeanProperty.BooleanValue(key = "suppressCustomEditor", value = true))
  public String getSystemString() {
    return getString("SystemString");
  }

  /**
   * Returns the system of units (e.g. SI, British)
   * 
   */
  public String getSystem() {
    return getSystemString();
  }

  /**
   * Returns the description for the unit
   */
  @StarBeanProperty(
      display = "Description",
      hint = "Units description",
      readOnly = true,
      booleanValues = @StarBeanProperty.BooleanValue(key = "suppressCustomEditor", value = true))
  public String getDescription() {
    return getString("Description");
  }

  /**
   * @return fundamental units as dimension exponents
   */
  public IntVector getFundamental() {
    return getIntVector("Fundamental");
  }
  /**
   * Tests if two units have the same units in the same positions.
   */
  public boolean compatible(Units other) {

    // A null unit is never compatible.
    if (other == null) {
      return false;
    }

    IntVector f1 = getFundamental();
    IntVector f2 = other.getFundamental();

    // Exponent vectors of different length are never compatible.
    if (f1.size() != f2.size()) {
      return false;
    }

    // Every exponent must match at the same position.
    for (int i = 0; i != f1.size(); ++i) {
      if (f1.getComponent(i) != f2.getComponent(i)) {
        return false;
      }
    }

    return true;
  }
  /**
   * Returns the units dimensions
   */
  @StarBeanProperty(
      readOnly = true,
      booleanValues = @StarBeanProperty.BooleanValue(key="suppressCustomEditor", value=true),
      display = "Dimensions",
      hint = "Physical dimensions")
  public Dimensions getDimensions() {
    Dimensions dimensions = new Dimensions(getDimensionsVector());
    return dimensions;
  }

  /**
   * Returns the units dimensions vector
   * 
   * @return the units dimensions vector
   */
  public IntVector getDimensionsVector() {
    return getIntVector("DimensionsVector");
  }
  /**
   * @guppy.doc.exclude
   */
  public boolean canRename() {
    // Units can never be renamed.
    return false;
  }
  /**
   * Excludes this unit itself from the summary report.
   */
  public boolean excludeFromSummaryReport(Object bean) {
    // Only this unit itself is excluded. Every other bean passes.
    return bean == this;
  }

  /**
   * @guppy.doc.exclude
   */
  public boolean equals(Object obj) {
    // Equal means compatible exponents and the same presentation name.
    return equals(obj, new IdentityCsoEqualityComparator());
  }

  public boolean equals(Object obj, CsoEqualityComparator comparator) {

    if (!(obj instanceof Units))
      return false;

    Units otherv = (Units) obj;

    // Compatibility is checked first, so units with the same name but different exponents are not
    // equal.
    if (!compatible(otherv))
      return false;

    return this.getPresentationName().equals(otherv.getPresentationName());
  }
  
  /**
   * Returns SI Unit corresponding to this local unit.
   * 
   * @return Si version of this unit
   */
  public Units getSIUnits()
  {
    // The SI unit is looked up in the owning manager by the dimensions of this unit.
    return getUnitsManager().getInternalUnits(getDimensions().getDimensions());
  }
}
