package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A sub-manager of ray trace emissive materials.
 */
@StarBean(display = "Light-Emitting", hint = "Light-Emitting Materials", visualId = "defaultFolder")
public class RayTraceEmissiveMaterialManager extends RayTraceMaterialSubManager<RayTraceEmissiveMaterial> {
  /**
   * Constructs the RayTraceEmissiveMaterialManager
   *
   * @param key
   */
  public RayTraceEmissiveMaterialManager(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * @return the type of materials managed by this sub-manager
   */
  @Override
  public Class<? extends RayTraceMaterial> getManagedType() {
    // Reports the class held by this sub-manager, matching its type parameter
    // RayTraceEmissiveMaterial.
    return RayTraceEmissiveMaterial.class;
  }
}
