package star.base.query;

import star.base.neo.ClientServerObject;

/**
 * <p>
 * A StringPropertyPredicateCreator creates StringPropertyPredicates for use with DragAndDropPredicateEditorTree
 * </p>
 * <p>
 * <b>This class is internal and should not be called directly.</b>
 * </p>
 */
@SuppressWarnings("SameParameterValue")
class StringPropertyPredicateCreator extends PropertyPredicateCreator {
    @Override
    public boolean canCreateFor(Class<?> valueType, Object value) {
        // Only String values qualify; valueType is not consulted.
        return value instanceof String;
    }

    @Override
    public PropertyPredicateBase<?> create(Class<? extends ClientServerObject> type, String propertyKey, Object value) throws UnsupportedPropertyException {
        // Dropped strings default to Contains. The value is non-null when canCreateFor was checked
        // first.
        return new StringPropertyPredicate(type, propertyKey, StringOperator.Contains, value.toString());
    }
}
