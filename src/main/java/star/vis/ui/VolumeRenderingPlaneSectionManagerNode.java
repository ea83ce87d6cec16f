/*
 * Tree node for a volume rendering plane section manager. The constructor passes the manager to
 * the plane manager base node, and the getter casts it back to its own type.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.vis.VolumeRenderingPlaneSectionManager;

public class VolumeRenderingPlaneSectionManagerNode extends PlaneManagerBaseNode { 
  public VolumeRenderingPlaneSectionManagerNode(VolumeRenderingPlaneSectionManager pmb) throws IntrospectionException {
    super( pmb );
  }
  public VolumeRenderingPlaneSectionManager getVolumeRenderingPlaneSectionManager() {
    return (VolumeRenderingPlaneSectionManager) getPlaneManagerBase();
  }
}
