/*
 * Lists the two places the text can sit on the legend, before or after the bar. Each has an int
 * code used by the deprecated int accessors of Legend. Its display name comes from Localizer.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Text position of the legend
 */
public enum LegendTextPosition implements Localizable, SerializableEnum {
  @StarField("Preceding")
  LEGEND_POSITION_PRE(0),
  @StarField("Succeeding")
  LEGEND_POSITION_FOLLOWING(1);

  /**
   * The persisted code, 0 for preceding and 1 for succeeding.
   */
  private final int value;
  private final String presentationName;

  LegendTextPosition(int value) {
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
