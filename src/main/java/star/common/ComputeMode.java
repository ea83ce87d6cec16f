/*
 * Enumerates compute modes, each paired with a fixed integer code, exposed through getValue, and a
 * localized display name. The name is looked up once per constant in the constructor, keyed by the
 * constant's name().
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum ComputeMode implements Localizable, SerializableEnum {
    @StarField("Default")
    DEFAULT(0),

    @StarField("Binned")
    BINNED(1),

    @StarField("Weight")
    WEIGHT(2),

    @StarField("Probability")
    PROBABILITY(3)
    ;

    private final int value;
    private final String presentationName;

    ComputeMode(int value) {
        this.value = value;
        this.presentationName = Localizer.getField(name());
    }

    public int getValue() {
        return value;
    }

    public String getPresentationName() {
        return presentationName;
    }
}
