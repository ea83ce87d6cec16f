/*
 * Sets the limits of the Face Quality threshold range to 0.0 through 1.0 for its min-max base,
 * with no override of the threshold units.
 */
package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The warning and poor status threshold range used for the Quality mesh quality symptom.
 */
@StarBean(display="Face Quality Threshold", hint="Face quality threshold")
public class FaceQualityThreshold extends SurfaceMeshWidgetMinMaxThreshold {

    public FaceQualityThreshold(final ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Both limits are public constants, so other code can read the same 0.0 and 1.0 bounds without
     * an instance.
     */
    @Override
    public double getMaxAllowedValue() {
        return FACE_QUALITY_THRESHOLD_MAX;
    }
    public static final double FACE_QUALITY_THRESHOLD_MAX = 1.0;

    @Override
    public double getMinAllowedValue() {
        return FACE_QUALITY_THRESHOLD_MIN;
    }
    public static final double FACE_QUALITY_THRESHOLD_MIN = 0.0;
}
