package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.CellSet;

/**
 * Data source over a cell set; the part entity is that cell set.
 */
public class CellSetDataSource extends VisDataSource {

   
    public CellSetDataSource(ClientServerObjectKey key) {
        super(key);
    }
    
    /**
     * Gets the cell set for this data source
     *
     * @return The cell set for this data source
     */
    public CellSet getCellSet() {
        return (CellSet) getClientServerObject("CellSet");
    }

    @Override
    public NamedObject getPartEntity() {
       // The cell set stands as this source's part entity.
       return getCellSet();
    }
}
