/*
 * Weighting modes for average surfaces, each with a fixed int code and a localized display name.
 * getEnum and getInt convert between codes and constants for callers that store the mode as an
 * int.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum AverageSurfaceWeightFunctionMode implements Localizable, SerializableEnum {
    @StarField("None") NONE(0),
    @StarField("Scalar Function") SCALAR(1),
    @StarField("Mass") MASS(2),
    @StarField("Mass Flow") MASSFLOW(3);

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getPresentationName() {
        return presentationName;
    }

    AverageSurfaceWeightFunctionMode(int value) {
        this.value = value;
        // Display names are looked up in the localizer by constant name, e.g. "SCALAR".
        this.presentationName = Localizer.getField(this.name());
    }

    private final int value;
    private final String presentationName;

    public static AverageSurfaceWeightFunctionMode getEnum(int i) {
        switch (i) {
        case 0:
            return NONE;
        case 1:
            return SCALAR;
        case 2:
            return MASS;
        case 3:
            return MASSFLOW;
            
        // Unknown codes such as -1 or 4 fall back to NONE.
        default:
            return NONE;
        }
    }

    public static int getInt(AverageSurfaceWeightFunctionMode i) {
        // Returns the same codes as getValue(). A null argument throws NullPointerException when
        // the switch runs.
        switch (i) {
        case NONE:
            return 0;
        case SCALAR:
            return 1;
        case MASS:
            return 2;
        case MASSFLOW:
            return 3;
            
        default:
            return 0;
        }
    }
}
