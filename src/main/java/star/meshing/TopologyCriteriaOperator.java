/*
 * Enumerates two topology criteria, closed and manifold, each with a fixed integer code and a
 * display name localized from its constant name.
 */
package star.meshing;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum TopologyCriteriaOperator implements Localizable, SerializableEnum
{
  @StarField("closed")
  Closed(0),

  @StarField("manifold")
  Manifold(1);

  private final int value;
  /**
   * Looked up once per constant when the enum initializes.
   */
  private final String presentationName = Localizer.getField(this.name());

  private TopologyCriteriaOperator(int val)
  {
    this.value = val;
  }

  public int getValue()
  {
    return value;
  }

  public String getPresentationName()
  {
    return presentationName;
  }
}
