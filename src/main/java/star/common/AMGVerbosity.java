/*
 * Verbosity levels for the AMG solver, from none to diagnostics, numbered 0 to 3 in declaration
 * order. Each level's integer backs the solver's deprecated int accessors, and its display name is
 * fetched from the localizer once per constant.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum AMGVerbosity implements Localizable, SerializableEnum {
  @StarField("None") NONE(0),
  @StarField("Low") LOW(1),
  @StarField("High") HIGH(2),
  @StarField("Diagnostics") DIAGNOSTICS(3);

  private final int value;
  private final String presentationName;

  private AMGVerbosity(int value) {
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
