package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/** Derived data component editor enum values.
 */
public enum DerivedPlotLineOrdinateType implements Localizable, SerializableEnum
{ 

  // Note that the value is significant -- it must persist
  // across the C/S wire and across different versions of
  // the program, taking on the same values each time.

  /** PSD ordinate component editor enum element */
  @StarField("Power Spectral Density")
  LINE_ORDINATE_PSD(0),
  /** CSD ordinate component editor enum element */
  @StarField("Cross Spectral Density")
  LINE_ORDINATE_CSD(1);

  /**
   * The persisted number, not the ordinal, identifies each constant; existing numbers must stay
   * fixed.
   */
  private final int value;
  private final String presentationName;

  DerivedPlotLineOrdinateType(int value) {
    this.value = value;
    // The label is keyed by the constant name, so renaming a constant changes the lookup.
    this.presentationName = Localizer.getField(name());
  }

  public int getValue() {
    return value;
  }

  public String getPresentationName() {
    return presentationName;
  }
}
