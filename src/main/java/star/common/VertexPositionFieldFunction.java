package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Adds no members; all behaviour comes from PrimitiveFieldFunction.
 */
@StarBean(display = "Vertex Position Field Function", hint = "Vertex position field function")
public class VertexPositionFieldFunction extends PrimitiveFieldFunction {
   /**
    * Public constructor.
    * @param key The key with which the object is created.
    */
   public VertexPositionFieldFunction(ClientServerObjectKey key) {
      super(key);
   }
}
