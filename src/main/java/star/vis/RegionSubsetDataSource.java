/*
 * Data source for a region subset whose part entity is the geometry part stored under the
 * GeometryPart key; it always reports itself as 3D.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.GeometryPart;

public class RegionSubsetDataSource extends PartDataSource {
    public RegionSubsetDataSource(ClientServerObjectKey key) {
        super(key);
    }
    
    public NamedObject getPartEntity() {
        return getGeometryPart();
    }

    public GeometryPart getGeometryPart() {
        return (GeometryPart)getClientServerObject("GeometryPart");
    }

    public boolean is3D() {
        return true;
    }
}
