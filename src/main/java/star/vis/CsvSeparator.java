/*
 * Lists the delimiters offered for CSV output. Each one pairs a serialized integer value with the
 * literal separator text and a localized display name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Assign delimiter for the csv format
 *
 */
public enum CsvSeparator implements Localizable, SerializableEnum {
  @StarField("Space")
  SPACE(0, " "),
  @StarField("Comma")
  COMMA(1, ","),
  @StarField("Tab")
  TAB(2, "\t"),
  @StarField("Semicolon")
  SEMICOLON(3, ";");

  private final int value;
  private final String presentationName;
  /**
   * This is the literal text placed between fields. For example, TAB yields a single tab character
   * and COMMA yields ",".
   */
  private final String separator;

  private CsvSeparator(int value, String separator) {
    this.value = value;
    this.separator = separator;
    presentationName = Localizer.getField(name());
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
   * @return the delimiter string.
   */
  public String getSeparator() {
    return separator;
  }
}
