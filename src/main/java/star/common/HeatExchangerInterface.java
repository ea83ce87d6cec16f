/*
 * Declares the heat exchanger kind of InterfaceType, adding no fields or methods.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Heat Exchanger Interface",
hint = "Heat exchanger interface type")
@SuppressWarnings("serial")
public class HeatExchangerInterface extends InterfaceType
{
    public HeatExchangerInterface(final ClientServerObjectKey key)
    {
        // InterfaceType does all setup.
        super(key);
    }

}
