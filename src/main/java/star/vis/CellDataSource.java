/*
 * Data source type that adds nothing beyond passing its key to DerivedDataSource.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;

public class CellDataSource extends DerivedDataSource {

    public CellDataSource(ClientServerObjectKey key) {
        super(key);
    }
}
