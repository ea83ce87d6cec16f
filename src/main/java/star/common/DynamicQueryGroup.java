/*
 * Abstract, generic manager of client-server objects of type T that only passes its key to
 * ClientServerObjectManager.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

public abstract class DynamicQueryGroup<T extends ClientServerObject>
  extends ClientServerObjectManager<T>
{
  public DynamicQueryGroup(ClientServerObjectKey key)
  {
    super(key);
  }
}
