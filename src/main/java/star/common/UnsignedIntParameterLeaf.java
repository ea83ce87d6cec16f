/*
 * A parameter leaf holding one integer property named Value, read and written by name on the
 * client-server object.
 */
package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Unsigned Int Parameter Leaf",
          visualId = "BoundaryConditionNodeIcon")
public class UnsignedIntParameterLeaf
 extends BasicParameterLeaf<Integer>
{

  public UnsignedIntParameterLeaf(ClientServerObjectKey key)
  {
    super(key);
  }

  public void setValue(int newValue)
  {
    set("Value", newValue);
  }

  /**
   * The bean bound declares a minimum of 1 for property editors; setValue passes any int straight
   * to set.
   */
  @StarBeanProperty(display = "Value",
                    hint = "Value")
  @StarBeanBounded(min = 1.0)
  public int getValue()
  {
    return getInt("Value");
  }
}
