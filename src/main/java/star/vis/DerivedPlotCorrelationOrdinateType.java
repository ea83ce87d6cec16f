package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/** Derived data component editor enum values.
 */
public enum DerivedPlotCorrelationOrdinateType implements Localizable, SerializableEnum
{ 

  // Note that the value is significant -- it must persist
  // across the C/S wire and across different versions of
  // the program, taking on the same values each time.

  /** CORRELATION_VALUE ordinate component editor enum element */
  @StarField("Correlation Value")
  CORRELATION_VALUE(0),
  /** CORRELATION_MAGNITUDE ordinate component editor enum element */
  @StarField("Correlation Magnitude")
  CORRELATION_MAGNITUDE(1),
  /** CORRELATION_COEFFICIENT ordinate component editor enum element */
  @StarField("Correlation Coefficient")
  CORRELATION_COEFFICIENT(2);

  /**
   * The persisted number, not the ordinal, identifies each constant; existing numbers must not
   * change or be reused.
   */
  private final int value;
  private final String presentationName;

  DerivedPlotCorrelationOrdinateType(int value) {
    this.value = value;
    // The label is keyed by the constant name, so renaming a constant changes the label lookup.
    this.presentationName = Localizer.getField(name());
  }

  public int getValue() {
    return value;
  }

  public String getPresentationName() {
    return presentationName;
  }
}
