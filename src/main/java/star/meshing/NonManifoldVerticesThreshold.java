package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Adds no state or behaviour of its own; everything comes from
 * SurfaceMeshWidgetZeroValueThreshold, and only the display text differs.
 */
@StarBean(display = "Non-Manifold Vertices Threshold", hint = "Non-manifold vertices threshold")
public class NonManifoldVerticesThreshold extends SurfaceMeshWidgetZeroValueThreshold
{
    /**
     * Constructs a {@code NonManifoldVerticesThreshold StarBean} from a {@link ClientServerObjectKey}.
     *
     * @param key the client key to pass to the base constructor
     */
    public NonManifoldVerticesThreshold(ClientServerObjectKey key)
    {
        super(key);
    }

}
