package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Enumeration of path kinds: unknown, absolute or relative.
 */

public enum PathType
  implements Localizable, SerializableEnum {
  /**
   * @hidden 
   */
  @StarField("Unknown")  UNKNOWN(0), 
  /**
   * @hidden 
   */
  @StarField("Absolute")  ABSOLUTE(1), 
  /**
   * @hidden 
   */
  @StarField("Relative") RELATIVE(2);

  /**
   * Explicit values 0, 1 and 2 are the stored integers. They stay fixed if the constants are
   * reordered and must not be renumbered.
   */
  private final int value;
  private final String presentationName;

  private PathType(int value) {
    this.value = value;
    // Looked up once from the constant name, so renaming a constant changes the localisation key.
    this.presentationName = Localizer.getField(this.name());
  }

  /**
   * Gets the enumerated value associated with the current object.
   *
   * @return The enumerated value of the current object.
   */
  public int getValue() {
    return this.value;
  }

  /**
   * Gets the presentation name for the current object.
   *
   * @return The presentation name of the current object
   */
  public String getPresentationName() {
    return this.presentationName;
  }
}
