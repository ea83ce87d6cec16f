package star.base.query;

import java.util.Map;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.common.DoubleWithUnits;
import star.common.ScalarPhysicalQuantity;

/**
 * A property predicate for working with scalar physical quantity properties (that were stored as a {@link
 * ScalarPhysicalQuantity}).
 */
public class ScalarPhysicalQuantityPropertyPredicate extends NumberPropertyPredicate<DoubleWithUnits> {

    /**
     * Default editor value: 0.0 with null units.
     */
    private static final DoubleWithUnits DEFAULT_VALUE = new DoubleWithUnits(0.0, null);

    @Override
    protected CriteriaDescriptor<?> getRootCriteriaDescriptor() {

        // Passes this class, the value type and DEFAULT_VALUE to the inherited overload.
        return getRootCriteriaDescriptor(ScalarPhysicalQuantityPropertyPredicate.class,
                                DoubleWithUnits.class,
                                DEFAULT_VALUE);
    }

    /**
     * Writes the value as a nested property under "Value" and reads it back from that same key.
     * addTo and getFrom must agree on the key.
     */
    private static class ValueConverter extends AbstractConverter<DoubleWithUnits> {

        @Override
        public void addTo(DoubleWithUnits value, NeoProperty properties) {
            properties.put("Value", value.toProperties());
        }

        @Override
        public DoubleWithUnits getFrom(QueryPredicateCreator creator, NeoProperty properties) {
            // Needs a creator with a root object, because its registry is used to rebuild the
            // value.
            return new DoubleWithUnits(properties.getNeoProperty("Value"), creator.getRootObject().getObjectRegistry());
        }

        @Override
        public NeoJournableArgument toJournalableArg(DoubleWithUnits value) {
            // DoubleWithUnits is itself a journalable argument, so it is passed as is.
            return value;
        }
    }

    /**
     * Holds no state, so one instance serves every predicate.
     */
    private static final ValueConverter CONVERTER = new ValueConverter();

    /**
     * Constructor taking a scalar physical quantity.
     *
     * @param type        Type of CAE object to generate a predicate against.
     * @param propertyKey The property key to use for the predicate.
     * @param operator    The operator to compare property values against.
     * @param value       The scalar physical quantity to compare property values against.
     */
    public ScalarPhysicalQuantityPropertyPredicate(Class<? extends ClientServerObject> type,
                                                   String propertyKey,
                                                   NumberOperator operator,
                                                   ScalarPhysicalQuantity value) {
        // Wraps the quantity in a DoubleWithUnits and delegates to the primary constructor.
        this(type, propertyKey, operator, new DoubleWithUnits(value));
    }

    /**
     * The primary constructor of this class.
     *
     * @param type        Type of CAE object to generate a predicate against.
     * @param propertyKey The property key to use for the predicate.
     * @param operator    The operator to compare property values against.
     * @param value       The scalar physical quantity to compare property values against.
     */
    public ScalarPhysicalQuantityPropertyPredicate(Class<? extends ClientServerObject> type,
                                                   String propertyKey,
                                                   NumberOperator operator,
                                                   DoubleWithUnits value) {
        super(type, propertyKey, operator, value, CONVERTER);
    }

    /**
     * Constructor.
     *
     * @param creator    Predicate creator to use during deserialization.
     * @param properties Neo properties to deserialize from.
     */
    ScalarPhysicalQuantityPropertyPredicate(QueryPredicateCreator creator, NeoProperty properties) {
        super(creator, properties, CONVERTER);
    }

    /**
     * @param values Map to deserialize from.
     */
    ScalarPhysicalQuantityPropertyPredicate(Map<String, Object> values) {
        super(values, CONVERTER);
    }
}
