/*
 * User-chosen weight field function for an average profile, stored as a client-server object
 * reference under one key and read back with a cast.
 */
package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.FieldFunction;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Weight function", hint = "User-defined weight function")
public class AverageProfilePartWeightFunction extends ClientServerObject
{
  public static final String _weightFunctionTag = "WeightFunction";

  public AverageProfilePartWeightFunction(ClientServerObjectKey key)
  {
    super(key);
  }

  @StarBeanProperty(display = "Weight function", hint = "Scalar function for weighted average computation")
  public FieldFunction getWeightFunction()
  {
    // The cast expects only FieldFunction objects under this key, and setWeightFunction stores
    // nothing else.
    return (FieldFunction) getClientServerObject(_weightFunctionTag);
  }

  public void setWeightFunction(FieldFunction fun)
  {
    set(_weightFunctionTag, fun);
  }
}
