/*
 * Manages ParameterLeafHolder objects and reports that class as the type it holds.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

public class ParameterLeafManager extends ClientServerObjectManager<ParameterLeafHolder> {

    public ParameterLeafManager(ClientServerObjectKey objKey) {
        super(objKey);
    }

    public Class<? extends ClientServerObject> getManagedType() {
        return ParameterLeafHolder.class;
    }
}
