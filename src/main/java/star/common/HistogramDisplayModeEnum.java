/*
 * Lists the three ways a histogram can draw its series (aggregate, side-by-side, stacked), each
 * with an integer code and a localized name.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum HistogramDisplayModeEnum
  implements Localizable, SerializableEnum {
  /**
   * Codes run 0 to 2 in declaration order. HistogramPlot maps its deprecated aggregate flag onto
   * AGGREGATE or SIDE_BY_SIDE.
   */
  @StarField("Aggregate") AGGREGATE(0), @StarField("Side-by-Side") SIDE_BY_SIDE(
    1), @StarField("Stacked") STACKED(
      2);
  private final int value;

  private final String presentationName;

  HistogramDisplayModeEnum(int value) {
    this.value = value;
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
