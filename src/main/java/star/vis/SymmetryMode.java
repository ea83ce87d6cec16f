/*
 * Two symmetry modes, repeat and flip, each with a fixed integer code (0 and 1) and a display name
 * that the Localizer looks up from the constant's name when the constant is built.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum SymmetryMode implements Localizable, SerializableEnum {
  @StarField("Repeat") REPEAT(0), @StarField("Flip") FLIP(1);

  SymmetryMode(int value) {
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

  private final int value;

  private final String presentationName;
}
