package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Region type to be associated with a fluid region.
 */
@StarBean(display = "Fluid Region", hint = "Fluid region type")
public class FluidRegion extends RegionType
{


  /**
   * Constructs a new FluidRegion with the given key.
   *
   * @param key the client server object key used to register this instance
   *            with the Neo object registry.
   */
  public FluidRegion(ClientServerObjectKey key)
  {
    // Only registers the key. The StarBean display name and hint mark it as the fluid region type.
    super(key);
  }
}
