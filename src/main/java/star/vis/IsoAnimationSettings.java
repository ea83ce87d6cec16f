/*
 * Holds isosurface sweep animation settings. The animated part is the child object stored under
 * CopyPart, cast to AnimatingIsoSurface.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean (display="Isosurface Settings",
    hint="Isosurface sweep animation settings")
public class IsoAnimationSettings extends SweepAnimationSettings
{

  public IsoAnimationSettings (ClientServerObjectKey key)
  {
    super (key);
  }
  
  public AnimatingIsoSurface getAnimationPart()
  {
    return (AnimatingIsoSurface)getClientServerObject("CopyPart");
  }
}
