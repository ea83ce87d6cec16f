/*
 * Interface type for a mapped contact interface; it adds only display metadata and the key
 * constructor.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Mapped Contact Interface",
          hint = "Mapped contact interface type")
public class MappedInterface extends InterfaceType {
    
    public MappedInterface(ClientServerObjectKey key) {
        super(key);
    }
}
