package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The warning status threshold range for Global Free Edges symptom
 */
@StarBean(display="Global Free Edges Threshold", hint="Global free edges threshold")
public class GlobalFreeEdgesThreshold extends SurfaceMeshWidgetZeroValueThreshold {

    /**
     * All threshold behavior comes from the zero-value base class.
     */
    public GlobalFreeEdgesThreshold(final ClientServerObjectKey key) {
        super(key);
    }
}
