/*
 * Operators for boolean properties, each with a fixed serialized value (False is 0, True is 1) and
 * a presentation name localized from its constant name.
 */
package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum BooleanOperator implements Localizable, SerializableEnum {
    @StarField("is false") False(0),
    @StarField("is true") True(1);

    private final int value;
    private final String presentationName;

    BooleanOperator(int value) {
        this.value = value;
        // Looked up once for each constant when the enum class is initialized.
        presentationName = Localizer.getField(name());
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
