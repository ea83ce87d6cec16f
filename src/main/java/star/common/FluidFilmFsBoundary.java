package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * 'Free-surface' boundary condition for a fluid-film.
 */
@StarBean(display = "Fluid-Film Boundary", hint = "Fluid film free-surface boundary")
public class FluidFilmFsBoundary extends BoundaryType
{

  /**
   * Constructs a new FluidFilmFsBoundary with the given key.
   *
   * @param key the client server object key used to register this instance
   *            with the Neo object registry.
   */
  public FluidFilmFsBoundary(ClientServerObjectKey key)
  {
    // Only registers the key. The StarBean display name and hint mark it as the fluid-film
    // free-surface boundary type.
    super(key);
  }
}
