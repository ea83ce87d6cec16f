/*
 * Lists the two ways vector spacing can be computed, each carrying a fixed integer code and a
 * display name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Mode of computing spacing for the vectors.
 *
 */
public enum VectorSpacingMode implements Localizable, SerializableEnum {
    @StarField("Geometric")
    GEOMETRIC(0),
    @StarField("Uniform Screen")
    UNIFORM(1);

    VectorSpacingMode(int value) {
        this.value = value;
        // The Localizer key is the constant's own name, since toString is not overridden here.
        presentationName = Localizer.getField(toString());
    }
    public int getValue() {
       return this.value;
    }
    public String getPresentationName() {
        return presentationName;
    }

    private final int value;
    private final String presentationName;
}
