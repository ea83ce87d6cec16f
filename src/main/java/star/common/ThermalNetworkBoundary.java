package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * <p>
 * Class: ThermalNetworkBoundary</p>
 * <p>
 * Represents the thermal network boundary type.</p>
 */

@SuppressWarnings("unused")
@StarBean(display = "Thermal Network Boundary",
    hint = "Thermal network boundary type")
public class ThermalNetworkBoundary extends BoundaryType {
    /**
     * The key identifies the server object. No state is added beyond BoundaryType.
     */
    public ThermalNetworkBoundary(ClientServerObjectKey key) {
        super(key);
    }
}
