package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A sub-manager of ray trace fresnel materials.
 */
@StarBean(display = "Transparent Body", hint = "Transparent Body Materials", visualId = "defaultFolder")
public class RayTraceFresnelMaterialManager extends RayTraceMaterialSubManager<RayTraceFresnelMaterial> {
  /**
   * Constructs the RayTraceFresnelMaterialManager
   *
   * @param key
   */
  public RayTraceFresnelMaterialManager(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * @return the type of materials managed by this sub-manager
   */
  @Override
  public Class<? extends RayTraceMaterial> getManagedType() {
    // Reports the class held by this sub-manager, matching its type parameter
    // RayTraceFresnelMaterial.
    return RayTraceFresnelMaterial.class;
  }
}
