package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * <p>
 * Class: ThermalNetworkInterfaceBoundary</p>
 * <p>
 * Represents the thermal network interface boundary type.</p>
 */

@SuppressWarnings("unused")
@StarBean(display = "Thermal Network Interface Boundary",
    hint = "Thermal Network interface boundary type")
public class ThermalNetworkInterfaceBoundary extends BoundaryType {
    /**
     * The key identifies the server object. No behaviour is added beyond BoundaryType.
     */
    public ThermalNetworkInterfaceBoundary(ClientServerObjectKey key) {
        super(key);
    }
}
