/*
 * Adds no behavior of its own; the constructor hands the object key straight to
 * ImplicitDataSource.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;

public class ArbitraryImplicitDataSource extends ImplicitDataSource {
    public ArbitraryImplicitDataSource(ClientServerObjectKey key) {
        super(key);
    }
}
