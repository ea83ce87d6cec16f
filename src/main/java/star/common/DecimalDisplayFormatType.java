/*
 * Enumerates decimal display formats, each pairing an integer code with a pattern string and a
 * presentation name. The name is looked up through the Localizer when the constant is created.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum DecimalDisplayFormatType implements Localizable, SerializableEnum {

  @StarField("None")
  NONE (0,""),
  @StarField("Short")
  SHORT (1,"0.0##"),
  @StarField("Long")
  LONG (2,"0.0######"),
  @StarField("Short Fixed Decimal")
  SHORT_FIXED (3,"0.000"),
  @StarField("Long Fixed Decimal")
  LONG_FIXED (4,"0.0000000"),
  @StarField("Short Scientific")
  SHORT_EXP (5,"0.0##E00"),
  @StarField("Long Scientific")
  LONG_EXP (6,"0.0######E00"),
  @StarField("Custom")
  CUSTOM (7,"");


  private final int value;
  private final String presentationName;

  /**
   * NONE and CUSTOM are built with an empty pattern, so a caller of getPattern cannot rely on a
   * non-empty string for every constant.
   */
  private String pattern;

  DecimalDisplayFormatType(int value, String pattern) {
    this.value = value;
    // The localization key is the constant's name (for example "LONG_FIXED"), resolved once per
    // constant at class initialization.
    this.presentationName = Localizer.getField(this.name());
    this.pattern = pattern;
  }

  @Override
  public int getValue() {
    return value;
  }

  @Override
  public String getPresentationName() {
    return this.presentationName;
  }

  public String getPattern() {
    return this.pattern;
  }
}
