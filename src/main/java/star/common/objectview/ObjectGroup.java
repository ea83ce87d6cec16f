/*
 * Holds a filtered group of client-server objects for a custom tree, and reports the base
 * ClientServerObject type as the type it manages.
 */
package star.common.objectview;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ManagerWithFilterModel;

@Internal
public class ObjectGroup extends ManagerWithFilterModel<ClientServerObject> {
    public ObjectGroup(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return ClientServerObject.class;
    }
}
