/*
 * A PhysicsModel subclass that adds only bean display metadata and a constructor that passes the
 * key through.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(
    display = "IndirectRegionInterfaceModel", 
    hint = "Indirect Region Interface Model"
)
public class IndirectRegionInterfaceModel extends PhysicsModel {


	public IndirectRegionInterfaceModel(ClientServerObjectKey key) {
		super(key);
	}
}
