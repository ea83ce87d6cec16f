/*
 * Lists ramp shapes with fixed integer codes 0 to 2, which getValue returns. Each constant also
 * caches a display name, looked up by its enum name through Localizer when the constant is
 * created.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Enumerated type for ramp types.
 *
 */
public enum RampType implements Localizable, SerializableEnum {

  @StarField("Linear")
  LINEAR(0),

  @StarField("S-curve")
  SCURVE(1),

  @StarField("Sqrt")
  SQRT(2);

  private final int value;
  private final String presentationName;

  RampType(int value) {
    this.value = value;
    presentationName = Localizer.getField(name());
  }

  @Override
  public int getValue() {
    return value;
  }

  @Override
  public String getPresentationName() {
    return presentationName;
  }
}
