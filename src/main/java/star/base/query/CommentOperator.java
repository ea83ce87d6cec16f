package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The enumeration of operations for a comment predicate.
 */
public enum CommentOperator implements Localizable, SerializableEnum {
  /**
   * The values do not follow declaration order: Matches is 0 and Contains is 2. Keep each number
   * when reordering or adding constants, because getValue, not ordinal(), is the serialized form.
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
  DoesNotEndWith(7);

  private final int value;
  /**
   * This field initializer runs before the constructor body, and name() is already set, so the
   * lookup works.
   */
  private final String presentationName = Localizer.getField(this.name());

  /**
   * Constructs a <code>CommentOperator</code> with an enumerated value.
   *
   * @param val The enumerated value of the operator.
   */
  private CommentOperator(int val) {
    this.value = val;
  }

  /**
   * Gets the value for the comment operator.
   * @return The value of the operator
   */
  @Override
  public int getValue() {
    return value;
  }

  /**
   * Gets the localized name of the operator to be used in the user interface.
   * @return The presentation name
   */
  @Override
  public String getPresentationName() {
    return presentationName;
  }
}
