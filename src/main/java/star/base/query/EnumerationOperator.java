/*
 * Defines the two operators an enumeration property predicate can apply, each with a stable
 * integer value and a localized presentation name.
 */
package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum EnumerationOperator implements Localizable, SerializableEnum {
    @StarField("is") Equals(0),
    @StarField("is not") DoesNotEqual(1);

    private final int value;
    private final String presentationName;

    private EnumerationOperator(int value) {
        this.value = value;
        // Looked up by constant name once per constant, when the enum class initializes.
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
