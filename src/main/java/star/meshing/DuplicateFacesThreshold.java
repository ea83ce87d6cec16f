package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The warning status threshold range for Duplicate Faces symptom.
 */
@StarBean(display="Duplicate Faces Threshold", hint="Duplicate faces threshold")
public class DuplicateFacesThreshold extends SurfaceMeshWidgetZeroValueThreshold {
    /**
     * All threshold behavior comes from the zero-value base class.
     */
    public DuplicateFacesThreshold(final ClientServerObjectKey key) {
        super(key);
    }
}
