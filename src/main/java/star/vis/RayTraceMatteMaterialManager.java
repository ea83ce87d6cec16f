/*
 * Typed sub-manager for matte materials; the generic argument fixes the element type, and
 * getManagedType returns the same class at run time, where generics are erased.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Matte", hint = "Matte Materials", visualId = "defaultFolder")
public class RayTraceMatteMaterialManager extends RayTraceMaterialSubManager<RayTraceMatteMaterial> {

  public RayTraceMatteMaterialManager(ClientServerObjectKey key) {
    super(key);
  }

  public Class<? extends RayTraceMaterial> getManagedType() {
    return RayTraceMatteMaterial.class;
  }

}
