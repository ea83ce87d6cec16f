/*
 * Repeat modes, each with a fixed integer code and a display name looked up from its constant
 * name. REPEAT uses 0 and BOUNCE uses 1.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum RepeatMode implements Localizable, SerializableEnum {
  /**
   * The deprecated AUTO and MANUAL keep negative codes, -2 and -1.
   */
  @Deprecated @StarField("Automatic")    AUTO(-2),
  @Deprecated @StarField("Manual")       MANUAL(-1),
  @StarField("Repeat")      REPEAT(0),
  @StarField("Bounce")      BOUNCE(1);

  private final int value;
  private final String presentationName;

  private RepeatMode(int value) {
    this.value = value;
    this.presentationName = Localizer.getField(name());
  }

  public int getValue() {
    return value;
  }

  public String getPresentationName() {
    return presentationName;
  }

}
