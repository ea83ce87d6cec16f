/*
 * Derived data source that always reports having point data, whatever its inputs.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;

public class MPrimeThetaWarpSurfaceDataSource extends DerivedDataSource {
    private boolean DEBUG = false;

    public MPrimeThetaWarpSurfaceDataSource(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public boolean hasPointData() {
        return true;
    }
}
