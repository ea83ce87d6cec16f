/*
 * Interpolation choices, each tied to an explicit integer value and a display name. The display
 * name is fetched from the localizer by the constant's name when the constant is created.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum InterpolationMethod
    implements Localizable, SerializableEnum {

    @StarField("Nearest Neighbor")
    NEAREST_NEIGHBOR(0),

    @StarField("Least Squares")
    LEAST_SQUARES(1),

    /**
     * Deprecated constants are still declared, so their values 2, 5 and 6 remain valid and are
     * returned by getValue.
     */
    @Deprecated
    @StarField("Shape Function")
    SHAPE_FUNCTION(2),

    @StarField("Exact Imprint")
    EXACT_IMPRINT(3),

    @StarField("Approximate Imprint")
    APPROX_IMPRINT(4),

    @Deprecated
    @StarField("Nearest Neighbor by Projection")
    NEAREST_NEIGHBOR_BY_PROJECTION(5),

    @Deprecated
    @StarField("Nearest Neighbor by Normal Projection")
    NEAREST_NEIGHBOR_BY_NORMAL_PROJECTION(6),
    ;

    InterpolationMethod(int value) {
        this.value = value;
        presentationName = Localizer.getField(this.name());
    }

    /**
     * Returns the explicit number given in the declaration, not the ordinal. Here both run 0 to 6
     * in declaration order.
     */
    public int getValue() {
        return value;
    }

    public String getPresentationName() {
        return presentationName;
    }

    private final int value;
    private final String presentationName;
}
