/*
 * Condition type for internal interfaces; it forwards its key to InterfaceType and adds nothing
 * else.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Internal interface.
 */
@StarBean(display="Internal Interface", hint="Internal interface type")
public class InternalInterface extends InterfaceType
{
  public InternalInterface(ClientServerObjectKey key)
  {
    super(key);
  }
}
