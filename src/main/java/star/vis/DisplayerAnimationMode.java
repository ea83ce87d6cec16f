/*
 * Animation mode enum with serialized codes 0, 2 and 3 and localized names; no constant here uses
 * code 1.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum DisplayerAnimationMode implements Localizable, SerializableEnum {
    @StarField("Off")
    OFF(0),
    @StarField("Continuous Sweep")
    SWEEP(2),
    @StarField("Discrete Sweep")
    SWEEPINDEX(3);

    private final int _value;
    private final String _presentationName;

    DisplayerAnimationMode(int value) {

        _value = value;

        // The name is looked up by the constant's identifier, while the serialized code stays in
        // _value, so renaming changes only the localization key.
        _presentationName = Localizer.getField(name());

    }

    @Override
    public int getValue() {
        return _value;
    }

    @Override
    public String getPresentationName() {
        return _presentationName;
    }
}
