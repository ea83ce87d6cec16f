/*
 * Scalar physical quantity type that adds nothing beyond a key constructor passed straight to
 * ScalarPhysicalQuantity.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Settings for Chevron Threshold Angle.
 *
 */
@StarBean(display = "Chevron Threshold Angle", hint = "Angle used to threshold the chevron quality metric")
public class ChevronThresholdAngle extends ScalarPhysicalQuantity {
    public ChevronThresholdAngle(ClientServerObjectKey key) {
        super(key);
    }
}
