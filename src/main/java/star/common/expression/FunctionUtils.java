/*
 * Sends an expression definition and its type to the server object for evaluation and wraps the
 * answer in a one-entry map. A response carrying Value yields a double for scalar types and the
 * result of getDoubleVector for vector, array, position and symmetric tensor types; a response
 * without Value yields its Error string under the key Error.
 */
package star.common.expression;

import java.util.Collections;
import java.util.Map;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;
import star.common.FieldFunctionTypeOption;

@Internal
public class FunctionUtils
{
  private static final String errorKey = "Error";
  private static final String valueKey = "Value";

  @Internal
  public static Map<String, Object> evaluate(ClientServerObject cso, String definition, FieldFunctionTypeOption.Type type) {
    NeoProperty args = new NeoProperty();
    args.put("Definition", definition);
    args.put("Type", type.getType());

    NeoProperty response = cso.execute("EvaluateFieldFunction", args);
    if(response.containsKey(valueKey)) {
      if(type.equals(FieldFunctionTypeOption.Type.SCALAR))
        return Collections.singletonMap(valueKey, response.getDouble(valueKey));
      else if(type.equals(FieldFunctionTypeOption.Type.VECTOR) || type.equals(FieldFunctionTypeOption.Type.ARRAY)
          || type.equals(FieldFunctionTypeOption.Type.POSITION) || type.equals(FieldFunctionTypeOption.Type.SYMMETRIC_TENSOR))
        return Collections.singletonMap(valueKey, response.getDoubleVector(valueKey));
    } else
      return Collections.singletonMap("Error", response.getString("Error"));

    // Reached only when a Value came back for a type other than the five handled above.
    return null;
  }
}
