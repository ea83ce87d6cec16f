/*
 * Represents a field function entered inline, reusing everything from the compiled field function
 * parent and only forwarding its key in the constructor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Inline field function
 */
@StarBean(display = "Field Function",
          hint = "Inline field function")
public class InlineFieldFunction
  extends CompiledFieldFunction
{
  public InlineFieldFunction(ClientServerObjectKey key)
  {
    super(key);
  }
}
