package star.meshing;

/**
 * Marker interface for mesh operations.
 */
public interface MeshOperationInterface
{
}
