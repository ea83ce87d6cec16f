/*
 * Lists the three evaluation states an update event can report, each with a fixed integer and a
 * localized display name.
 */
package star.common;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum UpdateEventStatusOption implements Localizable, SerializableEnum {

    @StarField("Unsatisfied")
    Unsatisfied(0),
    @StarField("Satisfied")
    Satisfied(1),
    @StarField("Unevaluated")
    Unevaluated(2);

    private final int _value;
    private final String _presentationName;

    /**
     * Values are 0 for Unsatisfied, 1 for Satisfied and 2 for Unevaluated; the display name is
     * looked up once per constant.
     */
    private UpdateEventStatusOption(int value) {
        _value = value;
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
