/*
 * Creates boolean property predicates for Boolean values, turning true into the True operator and
 * false into the False operator.
 */
package star.base.query;

import star.base.neo.ClientServerObject;

class BooleanPropertyPredicateCreator extends PropertyPredicateCreator {
    @Override
    public boolean canCreateFor(Class<?> type, Object value) {
        return value instanceof Boolean;
    }

    @Override
    public PropertyPredicateBase<?> create(Class<? extends ClientServerObject> type, String key, Object value) throws UnsupportedPropertyException {
        return new BooleanPropertyPredicate(type, key, (boolean)value);
    }
}
