/*
 * Lists the reference operators, each with a stored number and a localized display name. The
 * numbers 0 to 3 follow declaration order.
 */
package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The operators defined for reference predicates.
 */
public enum ReferenceOperator implements Localizable, SerializableEnum {
    @StarField("is any of")
    AnyOf(0),
    @StarField("is none of")
    NoneOf(1),
    @StarField("is set")
    IsSet(2),
    @StarField("is not set")
    IsNotSet(3);

    private final int value;
    private final String presentationName;

    /**
     * Constructor.
     *
     * @param value The value of the operator.
     */
    ReferenceOperator(int value) {
        this.value = value;
        // The display text is looked up by the constant's name. The StarField annotation on each
        // constant gives its text.
        presentationName = Localizer.getField(this.name());
    }

    /** {@inheritDoc} */
    @Override
    public int getValue() {
        // This number is what gets serialized, so an existing constant's value must stay the same.
        return this.value;
    }

    /** {@inheritDoc} */
    @Override
    public String getPresentationName() {
        return presentationName;
    }
}
