package star.base.query;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;
import star.coremodule.objectselector.ModelDescriptor;

/**
 * A ClientServerObjectPropertyPredicate for properties that contain a single ClientServerObject name
 */
public class SingleCsoPropertyPredicate extends CsoPropertyPredicate<ReferenceOperator> {
    /**
     * These operators only test whether the reference is set, so they take no comparison operand.
     */
    private static final Set<ReferenceOperator> UNARY_OPERATORS = EnumSet.of(ReferenceOperator.IsSet, ReferenceOperator.IsNotSet);

    @Override
    protected CriteriaDescriptor<?> getRootCriteriaDescriptor() {
        return super.getRootCriteriaDescriptor(SingleCsoPropertyPredicate.class, ReferenceOperator.class, ModelDescriptor.SelectionType.Multiple);
    }

    /**
     * Instantiates a new SingleCsoPropertyPredicate
     *
     * @param type     the type of the object
     * @param key      the property key on that object
     * @param operator the operator to use
     * @param criteria the value to compare against
     */
    public SingleCsoPropertyPredicate(Class<? extends ClientServerObject> type, String key, ReferenceOperator operator, QueryPredicate criteria) {
        super(type, key, operator, criteria);
    }

    SingleCsoPropertyPredicate(QueryPredicateCreator creator, NeoProperty properties) {
        super(creator, properties, ReferenceOperator.class);
    }

    SingleCsoPropertyPredicate(Map<String, Object> map) {
        super(map);
    }

    @Override
    protected SingleCsoPropertyPredicate removeReferences() {
        // Keeps the type, key and operator, and strips references only from the nested criteria
        // predicate.
        return new SingleCsoPropertyPredicate(getType(), getKey(), getOperator(), getValue().removeReferences());
    }

    @Override
    protected Set<ReferenceOperator> getUnaryOperators() {
        return UNARY_OPERATORS;
    }
}
