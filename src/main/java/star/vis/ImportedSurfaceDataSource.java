/*
 * Data source backed by an imported surface, which it reports as its part entity; it has no
 * representation.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.ImportedSurface;
import star.common.Representation;

public class ImportedSurfaceDataSource extends VisDataSource {

    public ImportedSurfaceDataSource(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public NamedObject getPartEntity() {
        return getImportedSurface();
    }

    @Override
    public Representation getRepresentation() {
        // Null, because an imported surface source carries no representation.
        return null;
    }

    /**
     * Gets the ImportedSurface for this datasource
     * @return ImportedSurface
     */
    public ImportedSurface getImportedSurface() {
        // The surface is the client-server child stored under "ImportedSurface".
        return (ImportedSurface) getClientServerObject("ImportedSurface");
    }
}
