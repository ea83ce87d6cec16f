package star.vis;

import star.base.neo.ClientServerObjectKey;

/**
 * Represents a Sphere Implicit Data Source.
 */
public class SphereImplicitDataSource extends ImplicitDataSource {

    /**
     * Adds no behaviour of its own beyond the base implicit data source.
     */
    public SphereImplicitDataSource(ClientServerObjectKey csok) {
        super(csok);
    }
}
