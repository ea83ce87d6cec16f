package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.common.Dimensions;
import star.locale.annotation.StarBean;

/**
 * The warning status threshold range used for the Feature Edge Angle mesh quality symptom.
 */
@StarBean(display="Edge Dihedral Angle Threshold", hint="Edge dihedral angle threshold")
public class EdgeDihedralAngleThreshold extends SurfaceMeshWidgetMinMaxThreshold {

    public EdgeDihedralAngleThreshold(final ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Threshold values are in angle units, with angle to the first power.
     */
    @Override
    public Dimensions getThresholdUnits() {
        final Dimensions dims = new Dimensions();
        dims.setAngle(1);
        return dims;
    }
}
