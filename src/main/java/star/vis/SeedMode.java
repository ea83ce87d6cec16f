/*
 * Enumerates the three seed modes (point, line and part), each with a serialized integer code from
 * 0 to 2 and a label resolved by Localizer from the constant name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum SeedMode implements Localizable, SerializableEnum {
    @StarField("Point")
    POINT(0),
    @StarField("Line")
    LINE(1),
    @StarField("Part")
    PART(2);

    SeedMode(int v) {
        value = v;
        presentationName = Localizer.getField(name());
    }

    public int getValue() {
        return value;
    }

    public String getPresentationName() {
        return presentationName;
    }

    private final int value;
    private final String presentationName;
}
