/*
 * Boundary type for a mixing-plane inflow, created from a server object key, with no behaviour
 * beyond the base boundary type.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Mixing-Plane Inflow Boundary", hint = "Mixing-plane inflow boundary type")
public class MixingPlaneInflowBoundary extends BoundaryType {

    public MixingPlaneInflowBoundary(ClientServerObjectKey key) {
        super(key);
    }

}
