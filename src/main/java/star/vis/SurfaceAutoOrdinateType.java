/*
 * Lists the ordinate quantities (spectral densities, weighted sound pressure levels, RMS and FFT
 * coefficient parts), each with a fixed integer code and a localized display name. Codes do not
 * follow declaration order: SPL_hz is second but holds 11.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum SurfaceAutoOrdinateType implements Localizable, SerializableEnum {
  @StarField( "Power Spectral Density (Pa^2/Hz)" ) PSD(0),
  @StarField( "Power Spectral Density (dB/Hz)" ) SPL_hz(11),
  @StarField( "Sound Pressure Level" ) SPL(1),
  @Deprecated @StarField( "RMS Spectra" ) RMS_SPECTRA(2),
  @StarField( "A-Weighted SPL" ) A_SPL(3),
  @StarField( "B-Weighted SPL" ) B_SPL(4),
  @StarField( "C-Weighted SPL" ) C_SPL(5),  
  @StarField( "RMS" ) RMS_MAGNITUDE(6),
  @StarField( "Re{FFT Coefficients}" ) FFT_RE(7),
  @StarField( "Im{FFT Coefficients}" ) FFT_IM(8),
  @StarField( "Phase{FFT Coefficients}" ) FFT_PH(9),
  @StarField( "Abs{FFT Coefficients}" ) FFT_ABS(10);

/**
 * Stored code returned by getValue(), independent of ordinal(), so reordering constants keeps
 * stored values.
 */
private final int value;
private final String presentationName;

SurfaceAutoOrdinateType(int value) {
	this.value = value;
  // Looks up the display name once, keyed by the constant's name, e.g. "FFT_RE".
  this.presentationName = Localizer.getField(name());
}

public int getValue() {
  return this.value;
}

public String getPresentationName() {
  return this.presentationName;
}
}
