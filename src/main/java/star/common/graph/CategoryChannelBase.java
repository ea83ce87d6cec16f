/*
 * Abstract client-server object base, built from an object key.
 */
package star.common.graph;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

public abstract class CategoryChannelBase extends ClientServerObject {

    public CategoryChannelBase(ClientServerObjectKey key) {
        super(key);
    }

}
