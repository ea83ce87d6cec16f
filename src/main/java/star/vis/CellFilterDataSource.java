package star.vis;

import star.base.neo.ClientServerObjectKey;

/** A base class for Derived DataSources which can be used to create indirect parts.
 */
public class CellFilterDataSource extends DerivedDataSource {

    /**
     * Adds nothing to DerivedDataSource beyond the key constructor.
     */
    public CellFilterDataSource(ClientServerObjectKey key) {
        super(key);
    }
}
