package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * An enum used to determine whether the aspect ratio used for scene dimension
 * selection is in portrait or landscape orientation.
 */
public enum AspectRatioOrientationEnum implements Localizable, SerializableEnum {

  /**
   * Landscape orientation with width > height.
   */
  @StarField("Landscape")
  LANDSCAPE(0),

  /**
   * Portrait orientation with height > width.
   */
  @StarField("Portrait")
  PORTRAIT(1);

  /**
   * The int value for this enum
   */
  private final int value;

  /**
   * The presentation name for this enum
   */
  private final String presentationName;

  /**
   * The constructor.
   *
   * @param value
   *          The value
   */
  private AspectRatioOrientationEnum(final int value) {
    // AspectRatioEnum.getDimension swaps width and height only for PORTRAIT.
    this.value = value;
    // Display text is looked up by the constant's name, so renaming changes the localizer key.
    this.presentationName = Localizer.getField(this.name());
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
