/*
 * Supplies the Face Area symptom threshold to its min-max base, with area units and a lower
 * allowed value of zero.
 */
package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.common.Dimensions;
import star.locale.annotation.StarBean;

/**
 * The warning status threshold range for Face Area symptom.
 */
@StarBean(display="Face Area Threshold", hint="Face area threshold")
public class FaceAreaThreshold extends SurfaceMeshWidgetMinMaxThreshold {


    public FaceAreaThreshold(final ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public Dimensions getThresholdUnits() {
        final Dimensions dims = new Dimensions();
        // Length squared marks the threshold as an area quantity.
        dims.setLength(2);
        return dims;
    }

    @Override
    public double getMinAllowedValue() {
        return FACE_AREA_THRESHOLD_MIN;
    }
    public static final double FACE_AREA_THRESHOLD_MIN = 0.0;
}
