/*
 * Makes an Equals predicate for property values that are Long.
 */
package star.base.query;

import star.base.neo.ClientServerObject;

public class LongPropertyPredicateCreator extends PropertyPredicateCreator {
    @Override
    public boolean canCreateFor(Class<?> typeOfValue, Object value) {
        // Only the runtime value is checked, so a null value gives false whatever typeOfValue is.
        return value instanceof Long;
    }

    @Override
    public PropertyPredicateBase<?> create(Class<? extends ClientServerObject> type, String key, Object value) throws UnsupportedPropertyException {
        return new LongPropertyPredicate(type, key, NumberOperator.Equals, ((Long)value).longValue());
    }
}
