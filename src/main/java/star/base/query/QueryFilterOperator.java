/*
 * Enumerates the two ways a filter predicate can relate to another filter, each with an integer
 * value stored as the predicate's operator index and a display name read through Localizer once,
 * at construction.
 */
package star.base.query;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * {@code QueryFilterOperator} defines the behavior of a {@link QueryFilter}.
 * 
 * @see QueryFilterPredicate
 */
public enum QueryFilterOperator implements Localizable, SerializableEnum {

    @StarField("matches") Matches(0),
    @StarField("does not match") DoesNotMatch(1);

    private final String presentationName;
    private final int value;

    private QueryFilterOperator(int value) {
        presentationName = Localizer.getField(name());
        this.value = value;
    }

    @Override
    public int getValue() {
        // Matches is 0 and DoesNotMatch is 1; QueryFilterPredicate maps this value back to the
        // constant.
        return value;
    }

    @Override
    public String getPresentationName() {
        return presentationName;
    }
}
