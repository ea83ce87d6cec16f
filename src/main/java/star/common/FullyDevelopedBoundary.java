package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * 'Fully-Developed' boundary condition.
 */
@StarBean(display = "Fully-Developed Interface Boundary", hint = "Fully-Developed interface boundary type")
public class FullyDevelopedBoundary extends BoundaryType
{


  /**
   * Constructs a new FullyDevelopedBoundary with the given key.
   *
   * @param key the client server object key used to register this instance
   *            with the Neo object registry.
   */
  public FullyDevelopedBoundary(ClientServerObjectKey key)
  {
    // Only registers the key. The StarBean display name and hint mark it as the fully-developed
    // interface boundary type.
    super(key);
  }
}
