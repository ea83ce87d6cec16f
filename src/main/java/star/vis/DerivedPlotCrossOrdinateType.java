package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**  Derived Cross ordinate data component editor enum values.
 * Note that the value is significant -- it must persist across the
 * C/S wire and across different versions of the program, taking on
 * the same values each time. 
 */

public enum DerivedPlotCrossOrdinateType implements Localizable, SerializableEnum
{ 

  /** Cross Spectral Density component editor enum element */
  @StarField("Cross Spectral Density")
  CSD(0),
  /** Cross RMS Spectra component editor enum element */
  @StarField("Cross RMS Spectra")
  CRMS(1),
  /** Coherence component editor enum element */
  @StarField("Coherence")
  COHERENCE(2),
  /** Phase component editor enum element */
  @StarField("Phase")
  PHASE(3);

  /**
   * The persisted number, not the ordinal, identifies each constant; existing numbers must not
   * change or be reused.
   */
  private final int value;
  private final String presentationName;

  DerivedPlotCrossOrdinateType(int value) {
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
