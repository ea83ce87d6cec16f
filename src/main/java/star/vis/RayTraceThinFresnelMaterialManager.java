/*
 * Manager that holds ray-traced thin Fresnel materials and shows them as the Transparent folder.
 * It passes its key to the generic sub-manager and names its element type.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display="Transparent", hint="Transparent Materials", visualId="defaultFolder")
public class RayTraceThinFresnelMaterialManager extends RayTraceMaterialSubManager<RayTraceThinFresnelMaterial> {
  
  public RayTraceThinFresnelMaterialManager(ClientServerObjectKey key) {
    super(key);
  }

  public Class<? extends RayTraceMaterial> getManagedType() {
    return RayTraceThinFresnelMaterial.class;
  }

}
