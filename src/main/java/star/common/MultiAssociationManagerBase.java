/*
 * Abstract base for managers of association objects; it adds no behaviour and only passes the
 * object key to ClientServerObjectManager.
 */
package star.common;

import star.base.neo.AssociationBase;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

/**
 * Intermediate base class for managers of associations.
 */
public abstract class MultiAssociationManagerBase<T extends AssociationBase> extends ClientServerObjectManager<T> {
    protected MultiAssociationManagerBase(ClientServerObjectKey key) {
        super(key);
    }
}
