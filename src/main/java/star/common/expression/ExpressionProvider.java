package star.common.expression;

import star.common.Dimensions;
import star.common.FieldFunctionTypeOption;

/**
 * An object that can be referenced in an expression (a field function, a parameter, a report):
 * the expression editor lists it, completes its reference and highlights it.
 */
public interface ExpressionProvider {

  /** The name shown to the user. */
  String getPresentationName();

  /** The name used in a reference, e.g. {@code Pressure}. */
  String getInternalName();

  /** The reference as typed in an expression, e.g. {@code $Pressure} or {@code $${Velocity}}. */
  String getReferenceString();

  /** The value type: scalar, vector, position or tensor. */
  FieldFunctionTypeOption.Type getTypeAsEnum();

  Dimensions getDimensions();

  /** The definition, or null where the object has none. */
  Object getExpression();

  /** Where the object comes from, as shown in the editor's table. */
  default String getSourceString() {
    return getClass().getSimpleName();
  }
}
