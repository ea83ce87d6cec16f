/*
 * Predicate comparing an enum-typed property of a client-server object against one enum constant
 * with an is or is-not operator. A nested Converter writes the value together with its declaring
 * enum class name into a NeoProperty. Reading back resolves that class by name, checks that it is
 * an Enum that is also SerializableEnum and Localizable, and then reads the constant. Editing uses
 * a criteria descriptor whose enum type comes from the predicate's current value.
 */
package star.base.query;

import java.util.Map;

import star.base.neo.ClientServerObject;
import star.base.neo.Localizable;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;

/**
 * Predicate on an enumeration property.
 * @param <T> the type of the enumeration property
 */
public class EnumerationPropertyPredicate<T extends Enum<T> & Localizable & SerializableEnum>
        extends PropertyPredicateWithValue<EnumerationOperator, T> {

    private static class Converter<T extends Enum<T> & Localizable & SerializableEnum>
            extends AbstractConverter<T> {

        private static final String KEY_ENUMERATION_CLASS_NAME = "EnumerationClassName";

        @Override
        public void addTo(T value, NeoProperty properties) {
            // The class name is stored next to the value because T is erased at runtime, so
            // getFrom needs it to know which enum type to decode the value into.
            properties.put(KEY_ENUMERATION_CLASS_NAME, value.getDeclaringClass().getName());
            properties.put("Value", value);
        }

        @Override
        public T getFrom(QueryPredicateCreator creator, NeoProperty properties) {
            String className = properties.getString(KEY_ENUMERATION_CLASS_NAME);
            Class<?> rawType = SerializationUtils.classForName(className);
            // These three checks reject a stored class that does not meet T's bounds before the
            // unchecked cast below.
            SerializationUtils.requireType(rawType, Enum.class);
            SerializationUtils.requireType(rawType, SerializableEnum.class);
            SerializationUtils.requireType(rawType, Localizable.class);
            Class<T> type = (Class<T>) rawType;
            return properties.getEnum("Value", type);
        }

        @Override
        public NeoJournableArgument toJournalableArg(T value) {
            return new NeoEnumArg(value);
        }

        @Override
        public String toString(T value) {
            return value.getPresentationName();
        }
    }

    /**
     * Takes its enum type from the enum of the predicate's current value, so a value must
     * already be set when this descriptor is created.
     */
    private final class ValueCriteriaDescriptor extends EnumCriteriaDescriptor<T> {

        public ValueCriteriaDescriptor() {
            super(EnumerationPropertyPredicate.this.getValue().getDeclaringClass());
        }

        @Override
        public String getKey() {
            return "Value";
        }
    }

    public EnumerationPropertyPredicate(Class<? extends ClientServerObject> type, String propertyKey, EnumerationOperator operator, T value) {
        super(type, propertyKey, operator, value, new Converter<T>());
    }
    
    /**
     * Restores the predicate from stored properties, handing the superclass the operator enum type
     * and a converter for the value.
     */
    EnumerationPropertyPredicate(QueryPredicateCreator predicateCreator, NeoProperty p) {
        super(predicateCreator, p, EnumerationOperator.class, new Converter<T>());
    }

    EnumerationPropertyPredicate(Map<String, Object> map) {
        super(map, new Converter<T>());
    }

    @SuppressWarnings("deprecation")
    @Override
    protected CriteriaDescriptor<?> getRootCriteriaDescriptor() {
        // Every operator maps to a fresh ValueCriteriaDescriptor, so the value editor is the same
        // for Equals and DoesNotEqual.
        return getRootCriteriaDescriptor((Class) getClass(), EnumerationOperator.class, new CriteriaDescriptorFactory<EnumerationOperator>() {
                @Override
                public CriteriaDescriptor<?> getCriteriaDescriptor(EnumerationOperator o) {
                    return new ValueCriteriaDescriptor();
                }
        });
    }
}
