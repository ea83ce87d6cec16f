/*
 * Lists the comparisons between two numbers. Each has a fixed integer code for storage and a
 * localized symbol for display, looked up by the constant's name.
 */
package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Operators used for determining if two numbers are equal, less than, greater
 * than, etc.
 */
public enum NumberOperator implements Localizable, SerializableEnum {
  /**
   * Codes run from 0 to 5 in declaration order. Stored data holds these codes, so they must not be
   * renumbered.
   */
  @StarField("=")
  Equals(0),
  @StarField("!=")
  NotEquals(1),
  @StarField(">")
  GreaterThan(2),
  @StarField(">=")
  GreaterThanOrEqualTo(3),
  @StarField("<")
  LessThan(4),
  @StarField("<=")
  LessThanOrEqualTo(5);

  private final int value;
  private final String presentationName;

  private NumberOperator(int value) {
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
