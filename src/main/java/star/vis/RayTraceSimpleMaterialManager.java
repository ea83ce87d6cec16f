/*
 * Typed sub-manager for non-physical materials; getManagedType narrows its return type to
 * Class<RayTraceSimpleMaterial>, giving the element class at run time.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Non-Physical", hint = "Non-Physical Materials", visualId = "defaultFolder")
public class RayTraceSimpleMaterialManager extends RayTraceMaterialSubManager<RayTraceSimpleMaterial> {
  public RayTraceSimpleMaterialManager(ClientServerObjectKey key) {
    super(key);
  }

  public Class<RayTraceSimpleMaterial> getManagedType() {
    return RayTraceSimpleMaterial.class;
  }
}
