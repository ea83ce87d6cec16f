package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The warning status threshold range for Free Edges symptom.
 */
@StarBean(display="Free Edges Threshold", hint="Free edges threshold")
public class FreeEdgesThreshold extends SurfaceMeshWidgetZeroValueThreshold {

    /**
     * All threshold behavior comes from the zero-value base.
     */
    public FreeEdgesThreshold(final ClientServerObjectKey key) {
        super(key);
    }
}
