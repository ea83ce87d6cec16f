/*
 * An ImplicitDataSource built from a client/server key, adding nothing itself.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;

public class CylinderImplicitDataSource extends ImplicitDataSource {

    public CylinderImplicitDataSource(ClientServerObjectKey key) {

        super(key);
    }
}
