package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Controls the rendering quality (and as a consequence the output file size)
 * for video encoders.
 */
public enum VideoEncodingQualityEnum implements Localizable, SerializableEnum {
  /**
   * Lower value means higher quality and larger output files: 1 is highest, 20 lowest.
   */
  @StarField("High")
  Q1(1), // highest quality
  @StarField("Balanced")
  Q10(10), @StarField("Low")
  Q20(20); // lowest quality

  private final int value;
  private final String presentationName;

  VideoEncodingQualityEnum(int val) {
    this.value = val;
    presentationName = Localizer.getField(toString());
  }

  @Override
  public int getValue() {
    return value;
  }

  @Override
  public String getPresentationName() {
    return presentationName;
  }

  /**
   * Balanced, value 10, is the default.
   */
  public static VideoEncodingQualityEnum Default() {
    return Q10;
  }
}
