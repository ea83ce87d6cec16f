package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Free stream boundary.
 */
@StarBean(display = "Free Stream", hint = "Free Stream boundary type")
public class FreeStreamBoundary extends BoundaryType
{

  /**
   * Constructs a new FreeStreamBoundary with the given key.
   *
   * @param key the client server object key used to register this instance
   *            with the Neo object registry.
   */
  public FreeStreamBoundary(ClientServerObjectKey key)
  {
    // Only registers the key. The StarBean display name and hint mark it as the free-stream
    // boundary type.
    super(key);
  }
}
