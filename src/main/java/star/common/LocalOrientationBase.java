/*
 * Abstract named object that exposes an orientation as two vector-profile axes and leaves storage
 * of the axes to subclasses.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;

public abstract class LocalOrientationBase extends NamedObject {
    public LocalOrientationBase(ClientServerObjectKey key) {
        super(key);
    }

    public abstract VectorProfile getAxis1();
    public abstract VectorProfile getAxis2();
}
