package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * <p>
 * Class: ThermalNetworkRegion</p>
 * <p>
 * Represents the thermal network region type.</p>
 */

@SuppressWarnings("unused")
@StarBean(display = "Thermal Network Region",
    hint = "Thermal Network region type")
public class ThermalNetworkRegion extends RegionType {
    /**
     * The key identifies the server object. No state is added beyond RegionType.
     */
    public ThermalNetworkRegion(ClientServerObjectKey key) {
        super(key);
    }
}
