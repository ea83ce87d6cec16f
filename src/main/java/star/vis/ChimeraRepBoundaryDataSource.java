package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.common.Representation;

public class ChimeraRepBoundaryDataSource extends BoundaryDataSource {
    public ChimeraRepBoundaryDataSource(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Gets the selected representation for this object.
     *
     * @return The Representation for this object.
     */
    @Override
    public Representation getRepresentation() {
        // Reads the overset mesh representation property in place of the inherited lookup.
        return (Representation) getClientServerObject(
                "OversetMeshRepresentation");
    }
}
