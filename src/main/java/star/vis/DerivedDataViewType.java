package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/** Derived data component editor enum values.
 */
public enum DerivedDataViewType implements Localizable, SerializableEnum
{ 

  // Note that the value is significant -- it must persist
  // across the C/S wire and across different versions of
  // the program, taking on the same values each time.

  /** F-X view enum element */
  @StarField("F-X spectra surface")
  SPECTRA_FX(0),
 
  /** 3D spectra surface view enum element */
  @StarField("3D  spectra surface")
  SPECTRA_3D(1);

  /**
   * The stored number, not the ordinal, identifies a constant across the wire and in saved data;
   * never reuse or renumber it.
   */
  private final int value;
  private final String presentationName;

  DerivedDataViewType(int value) {
    this.value = value;
    // The display name is looked up by the constant's name, so renaming a constant changes the
    // lookup key.
    this.presentationName = Localizer.getField(name());
  }

  public int getValue() {
    return value;
  }

  public String getPresentationName() {
    return presentationName;
  }
  
}
