/*
 * Selects which part of the range a 2D view covers: all of it, a single value or a band. These are
 * coded 0, 1 and 2, and each has a display name looked up by its constant name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum View2DType implements Localizable, SerializableEnum {
  @StarField("All")
  RANGE_TOTAL(0),
  @StarField("Value")
  RANGE_SLICE(1),
  @StarField("Band")
  RANGE_BAND(2);

  private final int value;
  private final String presentationName;

  View2DType(int iVal) {
      value = iVal;
      presentationName = Localizer.getField( toString() );
  }

  public int getValue() {
    return value;
  }

  public String getPresentationName() {
    return presentationName;
  }
}
