/*
 * Abstract ConditionType base whose protected constructor only forwards the key, so instances come
 * from subclasses.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;

public abstract class RegionType extends ConditionType
{

  protected RegionType(ClientServerObjectKey key)
  {
    super(key);
  }

}
