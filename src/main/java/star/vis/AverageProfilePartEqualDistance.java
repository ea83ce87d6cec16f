/*
 * Equal-distance binning option that adds only its own display labels to the inherited resolution
 * setting.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Equal Distance", hint = "Equal Distance Binning Mode")
public class AverageProfilePartEqualDistance extends AverageProfilePartResolution
{
  public AverageProfilePartEqualDistance(ClientServerObjectKey key)
  {
    super(key);
  }
}
