/*
 * Interpolating table column tied to a field function, which is stored on the server object under
 * the "FieldFunction" key and read back from there.
 */
package star.base.profile;

import star.base.neo.ClientServerObjectKey;
import star.common.FieldFunction;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Interpolating column",
    hint="Table column associated with scalar field function variable used for interpolation")
public class FieldFunctionInterpolatingTableColumn extends InterpolatingTableColumn {
  public FieldFunctionInterpolatingTableColumn(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * The annotation passes scalars=true to the property editor, in line with the hint that only
   * scalar functions are meant.
   */
  @StarBeanProperty(display="Scalar Function",
      hint="Scalar field function variable used for interpolation",
      booleanValues=@StarBeanProperty.BooleanValue(key="scalars", value=true))
  public FieldFunction getFieldFunction() {
    return (FieldFunction) getClientServerObject("FieldFunction");
  }

  public void setFieldFunction(FieldFunction fieldFunction) {
    set("FieldFunction", fieldFunction);
  }
}
