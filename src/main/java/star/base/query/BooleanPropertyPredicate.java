package star.base.query;

import java.util.Map;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;

/**
 * <p>A predicate for boolean properties of client-server objects.</p>
 */
public class BooleanPropertyPredicate extends PropertyPredicateBase<BooleanOperator> {
    // For register criteria descriptor.
    @Override
    protected CriteriaDescriptor<?> getRootCriteriaDescriptor() {
        // The factory returns null for both operators, so no child descriptor is registered under
        // a boolean predicate.
        return getRootCriteriaDescriptor(BooleanPropertyPredicate.class,
                                         BooleanOperator.class,
                                         new CriteriaDescriptorFactory<BooleanOperator>() {
                                             @Override
                                             public CriteriaDescriptor<?> getCriteriaDescriptor(BooleanOperator value) {
                                                 // There is no criteria descriptor associated with boolean operators.
                                                 return null;
                                             }
                                         });
    }

    /**
     * Initializes a new instance.
     *
     * @param rootType the root type
     * @param propertyKey the property key
     * @param operator the comparison operator
     */
    @SuppressWarnings("WeakerAccess")
    public BooleanPropertyPredicate(Class<? extends ClientServerObject> rootType,
                                    String propertyKey,
                                    BooleanOperator operator) {

        super(rootType, propertyKey, operator);
    }

    /**
     * Initializes a new instance.
     *
     * @param rootType the root type
     * @param propertyKey the property key
     * @param value the comparison value
     */
    @SuppressWarnings("WeakerAccess")
    public BooleanPropertyPredicate(Class<? extends ClientServerObject> rootType,
                                    String propertyKey,
                                    boolean value) {

        // The boolean only selects the operator, true to True and false to False; no separate
        // value is stored.
        this(rootType, propertyKey, value ? BooleanOperator.True : BooleanOperator.False);
    }

    /**
     * Initializes a new instance from a neo property collection.
     *
     * @param properties the neo property
     */
    BooleanPropertyPredicate(NeoProperty properties) {
        super(properties, BooleanOperator.class);
    }

    /**
     * Initializes a new instance from a neo property collection
     *
     * @param creator the predicate creator
     * @param properties the neo property collection
     */
    BooleanPropertyPredicate(QueryPredicateCreator creator, NeoProperty properties) {
        this(properties);
    }

    /**
     * Initializes a new instance from a dictionary of values.
     *
     * @param map the dictionary containing property/value pairs.
     */
    BooleanPropertyPredicate(Map<String, Object> map) {
        super(map);
    }
}
