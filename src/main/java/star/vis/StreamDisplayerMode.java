/*
 * Enumerates the three ways a streamline can be drawn: as lines, ribbons or tubes. Each constant
 * carries a fixed integer code and a presentation name looked up once through Localizer by the
 * constant's name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum StreamDisplayerMode implements Localizable, SerializableEnum {
  @StarField("Lines") LINES(0),
  @StarField("Ribbons") RIBBONS(1),
  @StarField("Tubes") TUBES(2);

  /**
   * Integer code 0 to 2 returned by getValue, stored independently of the constant's ordinal.
   */
  private final int value;
  private final String presentationName;

  StreamDisplayerMode(int value) {
    this.value = value;
    this.presentationName = Localizer.getField(this.name());
  }

  public int getValue() {
    return this.value;
  }

  public String getPresentationName() {
    return this.presentationName;
  }
}
