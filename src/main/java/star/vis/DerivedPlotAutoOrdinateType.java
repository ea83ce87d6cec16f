package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**Derived plot auto-orindate data component editor enum values.
 * Note that the value is significant -- it must persist across the
 * C/S wire and across different versions of the program, taking on
 * the same values each time.
 */
public enum DerivedPlotAutoOrdinateType implements Localizable, SerializableEnum
{ 

/** PSD ordinate component editor enum element */
  @StarField("Power Spectral Density (Pa^2/Hz)")
  DERIVED_ORDINATE_PSD(0),
  /** PSD ordinate component editor enum element; same as DERIVED_ORDINATE_PSD but with dB/Hz units*/
  @StarField("Power Spectral Density (dB/Hz)")
  DERIVED_ORDINATE_SPL_Hz(11), 
  /** SPL ordinate component editor enum element */
  @StarField("Sound Pressure Level")
  DERIVED_ORDINATE_SPL(1),
  /** RMS spectra component editor enum element */
  @StarField("RMS Spectra")
  @Deprecated  DERIVED_ORDINATE_RMS(2),
  /** A-Weighted SPL ordinate component editor enum element */
  @StarField("A-Weighted SPL")
  DERIVED_ORDINATE_A_SPL(3),
  /** B-Weighted SPL ordinate component editor enum element */
  @StarField("B-Weighted SPL")
  DERIVED_ORDINATE_B_SPL(4),
  /** C-Weighted SPL ordinate component editor enum element */
  @StarField("C-Weighted SPL")
  DERIVED_ORDINATE_C_SPL(5),
  /** RMS Magnitude ordinate component editor enum element */
  @StarField("RMS")
  @Deprecated SURFACE_ORDINATE_RMS_MAGNITUDE(6),
  /** FFT Real component editor enum element */
  @StarField("Re{FFT Coefficients}")
  DERIVED_ORDINATE_FFT_RE(7),
  /** FFT Imaginary component editor enum element */
  @StarField("Im{FFT Coefficients}")
  DERIVED_ORDINATE_FFT_IM(8),
  /** FFT Phase component editor enum element */
  @StarField("Phase{FFT Coefficients}")
  DERIVED_ORDINATE_FFT_PH(9),
  /** FFT Abs component editor enum element */
  @StarField("Abs{FFT Coefficients}")
  DERIVED_ORDINATE_FFT_ABS(10); 
  
  /**
   * Values do not follow declaration order: DERIVED_ORDINATE_SPL_Hz is declared second but holds
   * 11, so ordinal() and getValue() differ. The deprecated constants keep 2 and 6 so stored data
   * still maps to them.
   */
  private final int value;
  private final String presentationName;

  DerivedPlotAutoOrdinateType(int value) {
    this.value = value;
    // The label is looked up by the constant name, so renaming a constant changes the lookup key.
    this.presentationName = Localizer.getField(name());
  }

  public int getValue() {
    return value;
  }

  public String getPresentationName() {
    return presentationName;
  }
}
