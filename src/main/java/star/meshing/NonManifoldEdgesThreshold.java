package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Adds no state or behaviour; everything comes from SurfaceMeshWidgetZeroValueThreshold, and only
 * the display text differs.
 */
@StarBean(display = "Non-Manifold Edges Threshold", hint = "Non-manifold edges threshold")
public class NonManifoldEdgesThreshold extends SurfaceMeshWidgetZeroValueThreshold
{
    /**
     * Constructs a {@code NonManifoldEdgesThreshold StarBean} from a {@link ClientServerObjectKey}.
     *
     * @param key the client key to pass to the base constructor
     */
    public NonManifoldEdgesThreshold(ClientServerObjectKey key)
    {
        super(key);
    }

}
