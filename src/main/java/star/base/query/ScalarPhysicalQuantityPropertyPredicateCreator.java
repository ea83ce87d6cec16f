/*
 * Builds scalar physical quantity predicates from a property value, accepting either a bare
 * quantity or an input wrapper around one. A value that qualifies is unwrapped when needed and
 * becomes an Equals comparison on the given type and property key.
 */
package star.base.query;

import star.base.neo.ClientServerObject;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;

class ScalarPhysicalQuantityPropertyPredicateCreator extends PropertyPredicateCreator {

    /**
     * Input wrappers are unwrapped to their quantity. Any other value is cast directly.
     */
    private ScalarPhysicalQuantity getScalarPhysicalQuantity(Object value) {
        if (value instanceof ScalarPhysicalQuantityInput) {
            final ScalarPhysicalQuantityInput quantityInput = (ScalarPhysicalQuantityInput) value;
            // This cast assumes the wrapped quantity is scalar.
            return (ScalarPhysicalQuantity) quantityInput.getQuantity();
        }
        else {
            return (ScalarPhysicalQuantity) value;
        }
    }

    @Override
    public boolean canCreateFor(Class<?> valueType, Object value) {
        // Only the value is checked. The declared valueType plays no part in the decision.
        return value instanceof ScalarPhysicalQuantityInput || value instanceof ScalarPhysicalQuantity;
    }

    @Override
    public PropertyPredicateBase<?> create(Class<? extends ClientServerObject> type,
                                           String key, Object value)
            throws UnsupportedPropertyException {

        // New predicates always start with the Equals operator.
        return new ScalarPhysicalQuantityPropertyPredicate(type,
                                                           key,
                                                           NumberOperator.Equals,
                                                           getScalarPhysicalQuantity(value));
    }
}
