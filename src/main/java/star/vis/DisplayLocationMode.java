/*
 * Two-valued enum that pairs each constant with a fixed serialized integer (0 or 1) and a
 * localized display name.
 */
package star.vis;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum DisplayLocationMode implements Localizable, SerializableEnum {
    @StarField("Background")
    BACKGROUND(0),
    @StarField("Foreground")
    FOREGROUND(1);

    private final int _value;
    private final String _presentationName;

    DisplayLocationMode(int value) {

        _value = value;

        // The localization key is the constant's own name, so renaming a constant changes its text
        // but not its stored value.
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
