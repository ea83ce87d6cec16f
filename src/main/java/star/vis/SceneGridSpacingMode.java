package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The type of spacing for the scene grid
 */
public enum SceneGridSpacingMode implements Localizable, SerializableEnum {
  /**
   * The scene grid should use spacing in display units.
   */
  @StarField("Display")
  DISPLAY(0),
  /**
   * The scene grid should use spacing in model units.
   */
  @StarField("Model")
  MODEL(1);

  /**
   * The integer value.
   */
  private final int value;
  /**
   * The presentation name.
   */
  private final String presentationName;

  /**
   * @param value integer this represents
   */
  SceneGridSpacingMode(int value) {
    // This is the integer that getValue exposes, 0 for DISPLAY and 1 for MODEL. Keep each
    // constant's number unique and unchanged.
    this.value = value;
    // Looked up once, keyed by the constant name such as "MODEL", and never refreshed afterward.
    this.presentationName = Localizer.getField(this.name());
  }

  /**
   * @return the value
   */
  @Override
  public int getValue() {
    return value;
  }

  /**
   * Gets the presentation name of this grid spacing mode.
   *
   * @return the presentation name.
   */
  @Override
  public String getPresentationName() {
    return presentationName;
  }

}
