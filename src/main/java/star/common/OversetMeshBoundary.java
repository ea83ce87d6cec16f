/*
 * Boundary type for overset meshes; the constructor only forwards its key to BoundaryType.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The overset mesh boundary
 */
@StarBean(display = "Overset Mesh", hint = "Overset Mesh boundary type")
public class OversetMeshBoundary extends BoundaryType 
{
    /**
     * Constructor
     * 
     * @param key
     */
    public OversetMeshBoundary(ClientServerObjectKey key) 
    {
        super(key);
    }
}
