/*
 * Filterable manager holding the objects a SolvePhysics block solves over. Its managed type is
 * SimulationObject, which is the element type of the array that SolvePhysics passes when setting a
 * time scale.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Continua or Time Scale",
          hint = "One or more continua, or, one time scale")
public class SolvePhysicsObjectManager extends ManagerWithFilterModel<SimulationObject> {
    public SolvePhysicsObjectManager(ClientServerObjectKey key) {
        super(key);
    }
    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return SimulationObject.class;
    }
}
