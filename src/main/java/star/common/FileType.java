/*
 * Enumerates kinds of file. Each constant pairs a fixed integer value with a display name that the
 * constructor fetches from the localizer.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The type of a file
 */
public enum FileType implements Localizable, SerializableEnum {
  @StarField("Unknown")
  UNKNOWN(0),
  @StarField("Data")
  DATA(1),
  @StarField("Executable")
  EXECUTABLE(2),
  @StarField("Library")
  LIBRARY(3);

  private FileType(int value) {
    this.value = value;
    // The lookup key is the constant's own name, such as LIBRARY, not its integer value.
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

  private final int value;
  private final String presentationName;
}
