package star.base.query;

import java.util.Map;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;

/**
 * A StringPropertyPredicate is a PropertyPredicate that will compare a string value.
 * For instance, testing whether a BasicConstant's name is "a constant".
 */
public class StringPropertyPredicate extends PropertyPredicateWithValue<StringOperator, String> {
    @Override
    protected CriteriaDescriptor<?> getRootCriteriaDescriptor() {
        // The editor's default comparison string is empty.
        return getRootCriteriaDescriptor(StringPropertyPredicate.class, StringOperator.class, String.class, "");
    }

    private static class StringConverter extends AbstractConverter<String> {

        @Override
        public void addTo(String value, NeoProperty properties) {
            // The string is stored under the "Value" key.
            properties.put("Value", value);
        }

        @Override
        public String convertNeoPropertyValue(Object value) {
            // Throws ClassCastException if the stored property is not a String.
            return (String) value;
        }

        @Override
        public NeoJournableArgument toJournalableArg(String value) {
            return new NeoStringArg(value);
        }
    }

    /**
     * The converter holds no state, so one instance serves every predicate.
     */
    private static final StringConverter CONVERTER = new StringConverter();

    /**
     * Instantiates a new StringPropertyPredicate
     *
     * @param type     the type of the object
     * @param key      the property key on that object
     * @param operator the operator to use
     * @param value    the string to compare against
     */
    public StringPropertyPredicate(Class<? extends ClientServerObject> type, String key, StringOperator operator, String value) {
        super(type, key, operator, value, CONVERTER);
    }

    StringPropertyPredicate(QueryPredicateCreator creator, NeoProperty properties) {
        super(creator, properties, StringOperator.class, CONVERTER);
    }

    StringPropertyPredicate(Map<String, Object> map) {
        super(map, CONVERTER);
    }
}
