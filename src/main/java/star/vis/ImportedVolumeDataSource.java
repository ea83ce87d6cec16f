/*
 * Data source backed by an imported volume, which it reports as its part entity; it has no
 * representation.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.ImportedVolume;
import star.common.Representation;

public class ImportedVolumeDataSource extends VisDataSource {

    public ImportedVolumeDataSource(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public NamedObject getPartEntity() {
        return getImportedVolume();
    }

    @Override
    public Representation getRepresentation() {
        // Null, because an imported volume source carries no representation.
        return null;
    }

    /**
     * Gets the ImportedVolume for this datasource
     * @return ImportedVolume
     */
    public ImportedVolume getImportedVolume() {
        // The volume is the client-server child stored under "ImportedVolume".
        return (ImportedVolume) getClientServerObject("ImportedVolume");
    }
}
