package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Abstract Object for using a general purpose field function to define a
 * profile
 */
@StarBean(display = "Field Function", hint = "Field function profile method")
public abstract class FunctionProfileMethod extends ProfileMethod
{
  /**
   * Subclasses only narrow the property annotation on the getter; storage goes through the
   * "FieldFunction" property.
   */
  public FunctionProfileMethod(ClientServerObjectKey k)
  {
    super(k);
  }

  public FieldFunction getFieldFunction()
  {
    // A value of another type under this property makes the cast throw.
    return (FieldFunction) getClientServerObject("FieldFunction");
  }

  public void setFieldFunction(FieldFunction v)
  {
    set("FieldFunction", v);
  }
}
