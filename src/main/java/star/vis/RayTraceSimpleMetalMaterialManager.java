/*
 * Typed sub-manager for metallic materials; getManagedType returns RayTraceSimpleMetalMaterial so
 * the element class is available at run time despite generic erasure.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Metallic", hint = "Metallic Materials", visualId = "defaultFolder")
public class RayTraceSimpleMetalMaterialManager extends RayTraceMaterialSubManager<RayTraceSimpleMetalMaterial> {

  public RayTraceSimpleMetalMaterialManager(ClientServerObjectKey key) {
    super(key);
  }

  public Class<? extends RayTraceMaterial> getManagedType() {
    return RayTraceSimpleMetalMaterial.class;
  }

}
