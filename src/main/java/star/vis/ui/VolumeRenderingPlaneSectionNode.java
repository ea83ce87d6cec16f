/*
 * Tree node for one volume rendering plane section. The plane base node stores the section, and
 * the getter casts it back to its own type.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.vis.VolumeRenderingPlaneSection;

public class VolumeRenderingPlaneSectionNode extends PlaneBaseNode { 
  public VolumeRenderingPlaneSectionNode(VolumeRenderingPlaneSection psa) throws IntrospectionException {
    super(psa);
  }
  public VolumeRenderingPlaneSection getVolumeRenderingPlaneSection() {
    return (VolumeRenderingPlaneSection) super.getPlaneBase();
  }
}
