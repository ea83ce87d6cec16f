package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Describes how a Streamline displayer's animation manager should animate the
 * streamlines
 *
 * @see StreamDisplayerAnimationManager
 */
public enum StreamDisplayerAnimationMode implements Localizable, SerializableEnum {
  @StarField("Off")
  OFF(0),
  @StarField("Tracers")
  TRACER(1);

  // This field is required for interface SerializableEnum
  private final int value;
  // This is the name used to present the enumeration on the screen.
  private final String presentationName;

  /**
   * 0 and 1 are the serialized values used by the deprecated int setMode and getMode. The
   * constant's name is its localization key.
   */
  StreamDisplayerAnimationMode(final int value) {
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
