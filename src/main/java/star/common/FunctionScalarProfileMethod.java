/*
 * Ties the field function profile method to scalar field functions. The getter is overridden only
 * to attach bean-property metadata with a "scalars" flag set true; the value itself is still read
 * from, and written to, the parent's "FieldFunction" property.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Object for using a scalar field function to define a profile
 */
@StarBean(display = "Field Function", hint = "Field function scalar profile method")
public class FunctionScalarProfileMethod extends FunctionProfileMethod {
  public FunctionScalarProfileMethod(ClientServerObjectKey k) {
    super(k);
  }

  @Override
  @StarBeanProperty(display = "Scalar Function", hint = "Field function profile value",
                    booleanValues = @StarBeanProperty.BooleanValue(key = "scalars", value = true))
  public FieldFunction getFieldFunction() {
    return super.getFieldFunction();
  }
}
