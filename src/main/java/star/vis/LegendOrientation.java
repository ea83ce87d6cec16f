/*
 * Lists the two legend orientations. Each has a fixed int code used by Legend's deprecated int
 * accessors. Its display name comes from Localizer, keyed by the constant's name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Orientation of the legend
 */
public enum LegendOrientation implements Localizable, SerializableEnum {
  @StarField("Horizontal")
  LEGEND_ORIENTATION_HORIZONTAL(0),
  @StarField("Vertical")
  LEGEND_ORIENTATION_VERTICAL(1);

  /**
   * The persisted code: 0 for horizontal, 1 for vertical.
   */
  private final int value;
  private final String presentationName;

  LegendOrientation(int value) {
    this.value = value;
    this.presentationName = Localizer.getField(name());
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
