/*
 * Enumerates the forward, backward and both integration directions, each with a fixed
 * serialization integer and a presentation name looked up under the constant's name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 *  Enumeration of integration directions
 */

public enum IntegrationDirection implements Localizable, SerializableEnum {
    /**
     * The explicit integers 0 to 2 are what getValue reports, so they stay fixed even if the
     * constants are reordered.
     */
    @StarField("Forward")  FORWARD(0),
    @StarField("Backward") BACKWARD(1),
    @StarField("Both")     BOTH(2);

    private final int value;
    private final String presentationName;

    private IntegrationDirection(int value) {
        this.value = value;
        this.presentationName = Localizer.getField(name());
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getPresentationName() {
        return presentationName;
    }
}
