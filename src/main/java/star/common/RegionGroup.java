/*
 * Manager with a filter model whose getManagedType reports Region as the type of object it
 * manages.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * A group of Regions.
 */
public class RegionGroup extends ManagerWithFilterModel<Region> {

    public RegionGroup(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return Region.class;
    }
}
