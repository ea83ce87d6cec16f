/*
 * Are and are-not operators for identity predicates, each with a stable integer value and a
 * localized name.
 */
package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum IdentityOperator implements Localizable, SerializableEnum {
    @StarField("are") Equals(0),
    @StarField("are not") DoesNotEqual(1);

    /**
     * Resolved in a field initializer, which runs while each constant is constructed.
     */
    private final String presentationName = Localizer.getField(name());
    private final int value;

    private IdentityOperator(int value) {
        this.value = value;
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
