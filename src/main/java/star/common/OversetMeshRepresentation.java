package star.common;

import java.util.List;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * An Overset Mesh Representation used by Overset Mesh Solvers
 *
 */
@StarBean(display = "Overset Mesh Representation", hint = "An Overset Mesh Representation")
public class OversetMeshRepresentation extends Representation {

    /**
     * The default name of this Representation
     */
    public static final String DEFAULT_NAME = "Overset Mesh";

    /**
     * Creates a new OversetMeshRepresentation
     *
     * @param key The key
     */
    public OversetMeshRepresentation(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Gets the FV Representation for this Overset Mesh Representation
     *
     * @return The FV Representation for this Overset Mesh Representation
     */
    public FvRepresentation getFvRepresentation() {
        return (FvRepresentation) getClientServerObject("FvRepresentation");
    }

    /**
     * Returns the type name of this representation
     */
    @Override
    public String getRepresentationType() {
        // Fixed type name string. It is returned unchanged for every instance.
        return "OversetMeshRepresentation";
    }

    @Override
    public boolean isEmpty() {
        // Always reports empty and describes no region. Dimensionality questions and mesh reports
        // are answered by the FV representation.
        return true;
    }

    @Override
    public boolean describesRegions() {
        return false;
    }

    @Override
    public boolean describesRegion(Region r) {
        return false;
    }

    @Override
    public boolean is3D() {
        // Follows the "FvRepresentation" child, so the answer always matches that mesh.
        return getFvRepresentation().is3D();
    }

    @Override
    public boolean isAtLeastOne2D() {
        return getFvRepresentation().isAtLeastOne2D();
    }

    @Override
    public boolean isAtLeastOne3D() {
        return getFvRepresentation().isAtLeastOne3D();
    }

    @Override
    public boolean is3D(Region r) {
        return getFvRepresentation().is3D(r);
    }

    @Override
    public NeoProperty generateCompactMeshReport(List<? extends Region> regions) {
        // Both report methods return whatever the FV representation builds for the same regions.
        return getFvRepresentation().generateCompactMeshReport(regions);
    }

    @Override
    public NeoProperty generateMeshReport(List<? extends Region> regions) {
        return getFvRepresentation().generateMeshReport(regions);
    }
}
