/*
 * Equal-field-value binning option: the inherited resolution plus one field function, stored on
 * the client-server object under the key in _function.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.common.FieldFunction;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Equal Field Value", hint = "Equal Field Binning Mode")
public class AverageProfilePartEqualField extends AverageProfilePartResolution
{
  public static final String _function = "WeightFunction";

  public AverageProfilePartEqualField(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display = "Field function", hint = "E.g., area, mass flow, ...")
  public FieldFunction getFunction()
  {
    return (FieldFunction) getClientServerObject(_function);
  }

  /**
   * Stores the reference as given; null is not replaced here.
   */
  public void setFunction(FieldFunction fun)
  {
    set(_function, fun);
  }
}
