/*
 * The two data modes of an axis type. Each holds a fixed integer code used when serializing, and a
 * localized name looked up once from the constant's name.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum AxisTypeMode implements Localizable, SerializableEnum
{
  /**
   * DIRECTION has code 0 and SCALAR has code 1. AxisType's deprecated int getMode and setMode
   * convert through these codes.
   */
  @StarField("Direction") DIRECTION(0),
  @StarField("Scalar") SCALAR(1);

  private final int value;
  private final String presentationName;

  private AxisTypeMode(int value)
  {
    this.value = value;
    presentationName = Localizer.getField(name());
  }

  @Override
  public int getValue()
  {
    return value;
  }

  @Override
  public String getPresentationName()
  {
    return presentationName;
  }
}
