/*
 * Configures the Face Proximity threshold as a min-max range limited to 0 through 1. It also gives
 * its base the localized label and hint for a checkbox that turns on bi-directional proximity.
 */
package star.meshing;

import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * The warning and poor status threshold range for Face Proximity symptom.
 */
@StarBean(display="Face Proximity Threshold", hint="Face proximity threshold")
public class FaceProximityThreshold extends SurfaceMeshWidgetMinMaxCheckBoxThreshold {

    /**
     * These are looked up once through Localizer when the class loads, and the checkbox label and
     * hint overrides below return them.
     */
    @StarField("Use Bi-directional Proximity")
    public static final String BIDIRECTIONAL_PROXIMITY
        = Localizer.getField("BIDIRECTIONAL_PROXIMITY");

    @StarField("Enable bi-directional proximity calculation for this threshold")
    public static final String BIDIRECTIONAL_HINT
        = Localizer.getField("BIDIRECTIONAL_HINT");


    public FaceProximityThreshold(final ClientServerObjectKey key) {
        super(key);
    }

    @Override
    protected String getCheckboxLabel() {
        return BIDIRECTIONAL_PROXIMITY;
    }

    @Override
    protected String getCheckboxHint() {
        return BIDIRECTIONAL_HINT;
    }

    /**
     * The upper and lower allowed values together give the range 0.0 to 1.0 that the base reads
     * through these overrides.
     */
    @Override
    public double getMaxAllowedValue() {
        return FACE_PROXIMITY_THRESHOLD_MAX;
    }
    public static final double FACE_PROXIMITY_THRESHOLD_MAX = 1.0;

    @Override
    public double getMinAllowedValue() {
        return FACE_PROXIMITY_THRESHOLD_MIN;
    }
    public static final double FACE_PROXIMITY_THRESHOLD_MIN = 0.0;
}
