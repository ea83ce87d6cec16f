package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Volume rendering plane section.
 *
 * @internal
 */
@StarBean(display = "Plane Section", hint = "Plane Section using Resampled Volume")
public class VolumeRenderingPlaneSection extends PlaneBase {

    /**
     * Constructor for VolumeRenderingPlaneSection.
     *
     * @param key Generated key associated with this instantiation.
     */
    public VolumeRenderingPlaneSection(ClientServerObjectKey key) {
        super(key);
    }

    public VolumeRenderingPlaneSectionManager getTypedParent() {
        // The parent must be a VolumeRenderingPlaneSectionManager; otherwise the cast throws
        // ClassCastException.
        return (VolumeRenderingPlaneSectionManager) getParent();
    }
}
