/*
 * Abstract base for scene background colour objects; it marks itself as a graphics object and
 * keeps a deprecated no-op change hook.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.SimulationObject;

public abstract class BackgroundColor extends SimulationObject
{
  public BackgroundColor(ClientServerObjectKey key)
  {
    super(key);
  }

  @Deprecated
  public void NotifyChange(NeoProperty args)
  {
  }

  @Override
  public boolean isGraphicsObject()
  {
    return true;
  }
}
