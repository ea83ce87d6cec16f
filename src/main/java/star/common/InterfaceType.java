/*
 * Abstract base for interface condition types; it only passes its key to ConditionType.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Base interface type.
 */
@StarBean(display="Interface")
public abstract class InterfaceType extends ConditionType
{
  protected InterfaceType(ClientServerObjectKey key)
  {
    super(key);
  }
}
