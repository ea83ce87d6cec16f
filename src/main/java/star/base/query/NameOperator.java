/*
 * Lists the ways a name can be compared with a query string, each with a fixed integer code and a
 * localized display name. Stored properties hold the codes, so each code stays tied to its
 * constant wherever that constant sits in the list.
 */
package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Operators used for determining if names match, contain, begin or end with a
 * particular string or contain a regular expression.
 */
public enum NameOperator implements Localizable, SerializableEnum {
  /**
   * Codes do not follow declaration order: Contains is 2 and Matches is 0. Code and ordinal must
   * not be confused.
   */
  @StarField("contains")
  Contains(2),
  @StarField("does not contain")
  DoesNotContain(3),
  @StarField("matches")
  Matches(0),
  @StarField("does not match")
  DoesNotMatch(1),
  @StarField("starts with")
  StartsWith(4),
  @StarField("does not start with")
  DoesNotStartWith(6),
  @StarField("ends with")
  EndsWith(5),
  @StarField("does not end with")
  DoesNotEndWith(7),
  @StarField("contains regular expression")
  RegexContains(8),
  @StarField("does not contain regular expression")
  RegexDoesNotContain(9);



  private final int value;

  private final String presentationName;

  private NameOperator(int val) {
    this.value = val;
    // Display text is looked up by the constant's name, which links each constant to the StarField
    // text above it.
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
