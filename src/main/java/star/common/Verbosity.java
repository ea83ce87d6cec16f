/*
 * Enumerates three verbosity levels, each with a fixed integer value and a localized presentation
 * name.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * List of available verbosity values.
 */
public enum Verbosity 
  implements Localizable, SerializableEnum
 {
  @StarField(value = "None") NONE(0),
  @StarField("Low") LOW(1),
  @StarField("High") HIGH(2);

  private final int value;

  private final String presentationName;

  private Verbosity(int value) {

    this.value = value;

    // The localized name is looked up by the constant's name when the enum is initialized.
    presentationName = Localizer.getField(this.name());
  }

  public int getValue() {
    return value;
  }

  /**
   * Returns the presentation name.
   * @return the presentation name
   */
  public String getPresentationName() {
    return presentationName;
  }
}
