package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Free Surface FluidFilm Interface
 */
@StarBean(display = "Fluid-Film Interface", hint = "Fluid film free-surface interface type")
public class FluidFilmFsInterface extends InterfaceType
{

  /**
   * A "free surface" FluidFilm interface,
   *
   * @param key the client server object key used to register this instance
   *            with the Neo object registry.
   */
  public FluidFilmFsInterface(ClientServerObjectKey key)
  {
    // Only registers the key. The StarBean display name and hint mark it as the fluid-film
    // free-surface interface type.
    super(key);
  }
}
