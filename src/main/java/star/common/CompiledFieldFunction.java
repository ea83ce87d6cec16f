/*
 * Presents a system-defined field function as read-only properties: its definition text and its
 * compiled operator tree. It also plugs the function into expression editing. For that editing,
 * the function is its own expression owner, its expression is the definition string, and its
 * expression type comes from the inherited type option.
 */
package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.expression.ExpressionEditableType;
import star.common.expression.ExpressionPropertyEditor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "System Field Function",
          hint = "System-Defined Field Function")
public class CompiledFieldFunction extends FieldFunction implements ExpressionEditableType {

  public CompiledFieldFunction(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Assembly Code",
                    hint = "The function's compiled operator tree",
                    expert = true,
                    readOnly = true,
                    booleanValues = @StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false))
  public String getAssemblyCode() {
    return getString("AssemblyCode");
  }

  @StarBeanProperty(display = "Definition",
                    hint = "The function's source code",
                    readOnly=true,
                    editor = ExpressionPropertyEditor.class,
                    booleanValues = @StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false))
  public String getDefinition() {
    return getString("Definition");
  }

  @Override
  public FieldFunctionTypeOption.Type getExpressionType() {
    // Delegates to the type option, so the result follows whatever type the option currently
    // holds.
    return getTypeOption().getType();
  }

  @Override
  @Internal
  public ClientServerObject getExpressionOwner(String propertyKey) {
    // Every property key maps to this same object.
    return this;
  }

  @Override
  public Object getExpression() {
    return getDefinition();
  }
}
