/*
 * Supplies the Edge Length symptom threshold to its min-max base, with length units and a lower
 * allowed value of zero.
 */
package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.common.Dimensions;
import star.locale.annotation.StarBean;

/**
 * The warning status threshold range used for the Edge Length mesh quality symptom.
 */
@StarBean(display="Edge Length Threshold", hint="Edge length threshold")
public class EdgeLengthThreshold extends SurfaceMeshWidgetMinMaxThreshold {

    public EdgeLengthThreshold(final ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public Dimensions getThresholdUnits() {
        final Dimensions dims = new Dimensions();
        // A single power of length marks the threshold as a length quantity.
        dims.setLength(1);
        return dims;
    }

    @Override
    public double getMinAllowedValue() {
        // Returns the public constant, so other code can read the same zero bound without an
        // instance.
        return EDGE_LENGTH_THRESHOLD_MIN;
    }
    public static final double EDGE_LENGTH_THRESHOLD_MIN = 0.0;
}
