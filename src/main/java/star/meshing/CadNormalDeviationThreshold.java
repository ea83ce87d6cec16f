/*
 * Server object keyed by a ClientServerObjectKey, a min/max surface-mesh threshold whose values
 * are measured as angles: getThresholdUnits returns Dimensions with angle exponent 1 and every
 * other exponent at its default.
 */
package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.common.Dimensions;
import star.locale.annotation.StarBean;

/**
 * Neo object for representing the CadNormalDeviationThreshold class.
 */

@StarBean(display = "Cad Deviation Threshold", hint = "Cad Deviation threshold")
public class CadNormalDeviationThreshold extends SurfaceMeshWidgetMinMaxThreshold {

    public CadNormalDeviationThreshold(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public Dimensions getThresholdUnits() {
        Dimensions dims = new Dimensions();
        dims.setAngle(1);
        return dims;
    }
}
