package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The PorousBaffleInterface type object represents potential interface of type 'Porous Baffle'.
 */
@StarBean(
  display = "Porous Baffle Interface", hint = "Porous baffle interface type"
)
public class PorousBaffleInterface extends InterfaceType {
    /**
     * Only passes the key on; this interface type adds no state of its own.
     */
    public PorousBaffleInterface(final ClientServerObjectKey key) {
        super(key);
    }
}
