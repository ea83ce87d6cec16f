/*
 * Base for solution drivers, where each subclass decides whether its node appears in the tree.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

public abstract class ExpertDriver extends ClientServerObject {
    public ExpertDriver(ClientServerObjectKey key) {
        super(key);
    }

    public abstract boolean displayNodeOnTree();
}
