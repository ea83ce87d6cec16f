package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Implementation of an object which allows executing users to set and get a vector
 * field function object for a profile method.
 *
 */
@StarBean(display = "Field Function", hint = "Field function coordinate profile method")
public class FunctionCoordinateProfileMethod extends FunctionProfileMethod
{

  /**
   * Construct a new FunctionCoordinateProfileMethod with the given key.
   * @param key the client server object key used to register this object
   */
  public FunctionCoordinateProfileMethod(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Gets the vector field function object for this method.
   * @return the vector field function representing the profile
   */
  @Override
  @StarBeanProperty(display = "Vector Function", hint = "Vector field function profile value",
    booleanValues = {
      @StarBeanProperty.BooleanValue(key = "vectors", value = true),
      @StarBeanProperty.BooleanValue(key = "arrays", value = true),
      @StarBeanProperty.BooleanValue(key = "positions", value = true)
    })
  public FieldFunction getFieldFunction()
  {
    // This override only carries the vector-function annotation, with the vectors, arrays and
    // positions flags set true. The value returned is the superclass field function, unchanged.
    return super.getFieldFunction();
  }
}
