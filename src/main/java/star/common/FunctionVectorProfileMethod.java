/*
 * Ties the field function profile method to vector-like field functions. The getter override only
 * adds bean-property metadata with "vectors", "arrays" and "positions" flags set true.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Object for using a vector field function to define a profile
 */
@StarBean(display = "Field Function", hint = "Field function vector profile method")
public class FunctionVectorProfileMethod extends FunctionProfileMethod {
  public FunctionVectorProfileMethod(ClientServerObjectKey k) {
    super(k);
  }

  @Override
  @StarBeanProperty(display = "Vector Function", hint = "Vector field function profile value",
                    booleanValues = {@StarBeanProperty.BooleanValue(key = "vectors", value = true),
                                     @StarBeanProperty.BooleanValue(key = "arrays", value = true),
                                     @StarBeanProperty.BooleanValue(key = "positions", value = true)})
  public FieldFunction getFieldFunction() {
    // Storage is unchanged: the value comes from the parent's "FieldFunction" property, and
    // setFieldFunction is inherited as is.
    return super.getFieldFunction();
  }
}
