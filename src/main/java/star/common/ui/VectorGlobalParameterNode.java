/*
 * Node for a vector-valued global parameter, marked internal, that adds nothing to its base class
 * beyond the constructor.
 */
package star.common.ui;

import java.beans.IntrospectionException;

import star.annotation.Internal;
import star.common.VectorGlobalParameter;

@Internal
public class VectorGlobalParameterNode extends GlobalParameterBaseNode {
 public VectorGlobalParameterNode(VectorGlobalParameter parameter) throws IntrospectionException {
    super(parameter);
  }
}
