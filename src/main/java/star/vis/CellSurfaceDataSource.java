/*
 * Data source type that adds nothing beyond passing its key to CellFilterDataSource.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;

public class CellSurfaceDataSource extends CellFilterDataSource {

    public CellSurfaceDataSource(ClientServerObjectKey key) {
        super(key);
    }
}
