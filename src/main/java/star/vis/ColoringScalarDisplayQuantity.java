/*
 * Scalar display quantity used as a color field. It only re-declares getFieldFunction to attach
 * property metadata.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.common.FieldFunction;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * ColoringScalarDisplayQuantity
 * Scalar display quantity used for coloring
 */
@StarBean(
  display = "Color Field",
  hint = "Scalar field that determines color")
public class ColoringScalarDisplayQuantity extends ScalarDisplayQuantity
{
  public ColoringScalarDisplayQuantity(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Delegates to the superclass. The annotation selects the field-function editor and passes the
   * scalars flag as true.
   */
  @Override
  @StarBeanProperty(
    display = "Function",
    hint = "The scalar field function for color",
    editor = DisplayQuantityFieldFunctionEditor.class,
    booleanValues = @StarBeanProperty.BooleanValue(key = "scalars", value = true))
  public FieldFunction getFieldFunction()
  {
    return super.getFieldFunction();
  }
}
