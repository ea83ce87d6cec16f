/*
 * Builds enumeration property predicates for any property value that is an enum also implementing
 * Localizable and SerializableEnum, with the operator set to Equals.
 */
package star.base.query;

import star.base.neo.ClientServerObject;
import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;

class EnumerationPropertyPredicateCreator<T extends Enum<T> & Localizable & SerializableEnum> extends PropertyPredicateCreator {

    @Override
    public boolean canCreateFor(Class<?> valueType, Object p) {
        // valueType is ignored and only the runtime value decides, so a null value is never
        // accepted.
        return p instanceof Enum && p instanceof Localizable && p instanceof SerializableEnum;
    }

    @Override
    public PropertyPredicateBase<?> create(Class<? extends ClientServerObject> domainType, String propertyKey,
            Object p) throws UnsupportedPropertyException {
        @SuppressWarnings("unchecked")
        T param = (T) p;
        return new EnumerationPropertyPredicate<T>(domainType, propertyKey, EnumerationOperator.Equals, param);
    }
}
