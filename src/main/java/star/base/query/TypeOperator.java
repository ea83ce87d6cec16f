/*
 * Defines the "is" and "is not" type tests with serialized values 0 and 1, each with a
 * presentation name localized by constant name when the constant is created.
 */
package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum TypeOperator implements Localizable, SerializableEnum {
    @StarField("is")
    Is(0),
    @StarField("is not")
    IsNot(1);

    private final String presentationName = Localizer.getField(name());
    private final int value;

    private TypeOperator(int value) {
        this.value = value;
    }

    @Override
    public String getPresentationName() {
        return presentationName;
    }

    @Override
    public int getValue() {
        return value;
    }
}
