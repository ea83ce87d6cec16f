package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Each constant carries a fixed integer returned by getValue. These numbers happen to follow
 * declaration order, but getValue is the serialized form, not ordinal().
 */
public enum CollectionOperator implements Localizable, SerializableEnum {
  @StarField("includes")
  Contains(0),

  @StarField("does not include")
  DoesNotContain(1),

  @StarField("is")
  Equals(2),

  @StarField("is not")
  DoesNotEqual(3),

  @StarField("is empty")
  IsEmpty(4),

  @StarField("is not empty")
  IsNotEmpty(5);

  private final int value;
  private final String presentationName;

  CollectionOperator(int value) {
    this.value = value;
    // The localized name is looked up once per constant, by its enum name, when the constant is
    // constructed.
    this.presentationName = Localizer.getField(this.name());
  }

  /**
   * Gets the basic value of the operator
   * @return The operator value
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
