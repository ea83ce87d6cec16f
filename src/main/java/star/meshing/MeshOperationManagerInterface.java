package star.meshing;

/**
 * This interface is used internally for any mesh operation method classes.
 */
public interface MeshOperationManagerInterface
{
    /**
     * Turns geometric sensitivity on or off for the implementing manager.
     */
    void enableGeometricSensitivity(boolean enable);
}
