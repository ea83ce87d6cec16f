package star.meshing;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * getValue returns the fixed number given to each constant, 0 to 5, not its declaration position.
 * Keep existing numbers when adding or reordering constants.
 */
public enum RepairValueOperator implements Localizable, SerializableEnum
{
  /**
   * The value is above %[a].
   */
  @StarField("above")
  Above(0),
  /**
   * The value is below %[b].
   */
  @StarField("below")
  Below(1),
  /**
   * The value is between %[a] and %[b].
   */
  @StarField("between")
  Between(2),
  /**
   * The value is not between %[a] and %[b].
   */
  @StarField("not between")
  NotBetween(3),
  /**
   * The value is equal to %[a].
   */
  @StarField("equal to")
  EqualTo(4),
  /**
   * The value is not equal to %[a].
   */
  @StarField("not equal to")
  NotEqualTo(5);

  private final int value;

  private final String presentationName;

  private RepairValueOperator(int val)
  {
    this.value = val;
    // Looked up once per constant when the enum class loads, keyed by the constant's name.
    this.presentationName = Localizer.getField(name());
  }

  @Override
  public int getValue()
  {
    return value;
  }

  @Override
  public String getPresentationName()
  {
    return presentationName;
  }
}
