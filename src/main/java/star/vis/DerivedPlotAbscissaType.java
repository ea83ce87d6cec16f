package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**Derived plot abscissa type enum values.
 * Note that the value is significant -- it must persist
 * across the C/S wire and across different versions of the
 * program, taking on the same values each time.
 */
public enum DerivedPlotAbscissaType implements Localizable, SerializableEnum
{ 
  /** frequency abscissa type enum element */
  @StarField("Frequency")
  FREQUENCY(0), 
  /** first octave bands abscissa type enum element */
  @StarField("Octave Bands")
  OCTAVE_1ST(1), 
  /** third octave bands abscissa type enum element */
  @StarField("3rd Octave Bands")
  OCTAVE_3RD(2),
  /** Fourier mode abscissa type enum element */
  @StarField("Fourier Mode")
  FOURIER_MODE(3),
  /** Strouhal Number type enum element */
  @StarField("Strouhal Number")
  STROUHAL_NUMBER(4),
  /** Custom Bands */
  @StarField("Custom Bands")
  CUSTOM_BANDS(5);

  /**
   * The persisted number must keep its meaning. Always exchange getValue(), never ordinal(), and
   * give new constants unused numbers.
   */
  private final int value;
  private final String presentationName;

  DerivedPlotAbscissaType(int value) {
    this.value = value;
    // The label is looked up by the constant name, so renaming a constant changes which label is
    // found.
    this.presentationName = Localizer.getField(name());
  }

  public int getValue() {
    return value;
  }

  public String getPresentationName() {
    return presentationName;
  }
}
