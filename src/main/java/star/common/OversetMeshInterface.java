/*
 * Interface type for overset meshes; it adds nothing to InterfaceType beyond forwarding its key.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * InterfaceType for Overset Mesh interface
 *
 */
@StarBean(display = "Overset Mesh Interface", hint = "Overset mesh interface type")
public class OversetMeshInterface extends InterfaceType {
    
    public OversetMeshInterface(ClientServerObjectKey key) {
        super(key);
    }
    
}
