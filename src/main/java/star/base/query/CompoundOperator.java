package star.base.query;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * An enum describing the relationship between the operands of a compound predicate.
 */
public enum CompoundOperator implements CompoundOperatorBase {
  /**
   * The serialized values are 0 and 1. The localized names also serve as the conjunction in
   * compound toString output.
   */
  @StarField("AND")
  And(0),
  @StarField("OR")
  Or(1);

  private final String presentationName = Localizer.getField(this.name());
  private final int value;

  private CompoundOperator(int value) {
    this.value = value;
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
