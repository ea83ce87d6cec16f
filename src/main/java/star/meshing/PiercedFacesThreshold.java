/*
 * Declares the pierced-faces threshold bean with its display name and hint. All of its behavior
 * comes from the zero-value threshold base class, whose constructor receives the key.
 */
package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A threshold class for pierced faces
 *
 */
@StarBean(display = "Pierced Faces Threshold", hint = "Pierced faces threshold")
public class PiercedFacesThreshold extends SurfaceMeshWidgetZeroValueThreshold {

    public PiercedFacesThreshold(ClientServerObjectKey key) {
        super(key);
    }
}
