/*
 * Two wall treatment choices, each carrying a fixed integer and a localized display name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * How a streamline integration treats the vector field at wall boundaries.
 */
public enum WallTreatmentMode implements Localizable, SerializableEnum {
    @StarField("None")
    NONE(0),
    @StarField("Remove Normal Component")
    REMOVE_NORMAL_COMPONENT(1);

    private final int value;
    private final String presentationName;

    private WallTreatmentMode(int value) {
        this.value = value;
        // The display name is looked up once per constant, keyed by the constant's name, when the
        // enum class initializes.
        this.presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue() {
        return this.value;
    }

    @Override
    public String getPresentationName() {
        return this.presentationName;
    }
}
