package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Boundary type for mixing-plane outflow; adds nothing beyond BoundaryType.
 */
@StarBean(display = "Mixing-Plane Outflow Boundary", hint = "Mixing-plane outflow boundary type")
public class MixingPlaneOutflowBoundary extends BoundaryType {

    public MixingPlaneOutflowBoundary(ClientServerObjectKey key) {
        super(key);
    }

}
