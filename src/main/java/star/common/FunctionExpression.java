package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * Object for defining a mathematical expression used to create
 * a FieldFunction
 */
public class FunctionExpression extends ClientServerObject
{
  /**
   * Wraps the server-side object identified by the key; it adds no behavior of its own.
   */
  public FunctionExpression(ClientServerObjectKey k)
  {
    super(k);
  }
}
