/*
 * Typed sub-manager for metal materials; getManagedType returns RayTraceMetalMaterial so the
 * element class is known at run time despite generic erasure.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Metal", hint = "Metal Materials", visualId = "defaultFolder")
public class RayTraceMetalMaterialManager extends RayTraceMaterialSubManager<RayTraceMetalMaterial> {

  public RayTraceMetalMaterialManager(ClientServerObjectKey key) {
    super(key);
  }

  public Class<? extends RayTraceMaterial> getManagedType() {
    return RayTraceMetalMaterial.class;
  }

}
