/*
 * Manages SpqTracker objects; getManagedType reports SpqTracker.class to the base manager as the
 * element type.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

public class SpqTrackerManager extends ClientServerObjectManager<SpqTracker>
{
  public SpqTrackerManager(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return SpqTracker.class;
  }
}
