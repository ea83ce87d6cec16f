/*
 * Wraps a server-side object by key, adding nothing beyond its base class.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * @hidden
 */
public class SpqTracker extends ClientServerObject
{
  public SpqTracker(ClientServerObjectKey key)
  {
    super(key);
  }
}
