package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Describes how a Streamline displayer treats scalar values when defining
 * streamline colors.
 * @see StreamDisplayer
 */
public enum StreamColorMode implements Localizable, SerializableEnum {
  /**
   * Streamline is colored by scalar display quantity
   */
  @StarField("Scalar (Default)")
  SCALAR(0),
  /**
   * Streamlines are all the same color for all parts
   */
  @StarField("Constant")
  CONSTANT(1),
  /**
   * Streamlines are colored based on the part color
   */
  @StarField("Region")
  REGION(2),
  /**
   * Streamline is colored based on a preset color
   */
  @StarField("Preset Material")
  PRESET(3);

  // This field is required for interface SerializableEnum
  private final int value;
  // This is the name used to present the enumeration on the screen.
  private final String presentationName;

  /**
   * The int value is the serialized form, so existing values must not change. The constant's name
   * is the localization key, so renaming a constant changes its displayed text.
   */
  StreamColorMode(final int value) {
    this.value = value;
    presentationName = Localizer.getField(name());
  }

  public int getValue() {
    return value;
  }

  public String getPresentationName() {
    return presentationName;
  }
}
