package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * <p>
 * Class: ThermalNetworkInterface</p>
 * <p>
 * Represents the thermal network interface type.</p>
 */

@SuppressWarnings("unused")
@StarBean(display = "Thermal Network Interface",
    hint = "Thermal Network interface type")
public class ThermalNetworkInterface extends InterfaceType {
    /**
     * The key identifies the server object. No state is added beyond InterfaceType.
     */
    public ThermalNetworkInterface(ClientServerObjectKey key) {
        super(key);
    }
}
