/*
 * Typed manager base that fixes Representation as the managed type and requires subclasses to
 * supply their owning Simulation.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

public abstract class RepresentationManagerBase extends ClientServerObjectManager<Representation> {
    public RepresentationManagerBase(ClientServerObjectKey key) {
        super(key);
    }

    public abstract Simulation getSimulation();

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return Representation.class;
    }
}
