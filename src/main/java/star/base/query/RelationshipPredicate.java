package star.base.query;

import java.util.Map;

import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * A predicate for expressing a relationship between objects.
 */
@StarBean(
        display = "Relationship",
        hint = "Via the simulation tree, like all the boundaries under a region"
)
public class RelationshipPredicate extends QueryResultPredicate<RelationshipOperator> {
    // TODO Lazy initialization may not be thread-safe?
    private static CriteriaDescriptor<?> criteriaDescriptor;

    /**
     * Editor description for the operator. Whichever operator is chosen, the child criteria is the
     * same relationship descriptor for KEY_PREDICATE.
     */
    private static final class OperatorCriteriaDescriptor extends EnumCriteriaDescriptor<RelationshipOperator> {
        private CriteriaDescriptor<?> criteriaDescriptor;

        public OperatorCriteriaDescriptor() {
            super(RelationshipOperator.class);
        }

        @Override
        public String getKey() {
            return KEY_OPERATOR;
        }

        @Override
        public CriteriaDescriptor<?> getChildCriteria(Object value) {
            // Built on first call and then reused for every operator value.
            if (criteriaDescriptor == null) {
                criteriaDescriptor = new RelationshipCriteriaDescriptor(KEY_PREDICATE);
            }

            return criteriaDescriptor;
        }
    }

    /**
     * One OperatorCriteriaDescriptor is shared by all relationship predicates and is created on
     * first use.
     */
    static CriteriaDescriptor<?> getCriteriaDescriptor() {
        if (criteriaDescriptor == null) {
            criteriaDescriptor = new OperatorCriteriaDescriptor();
        }

        return criteriaDescriptor;
    }

    /**
     * Constructor.
     *
     * @param operator An operator.
     * @param predicate A predicate.
     * @throws NullPointerException if an operator or predicate is not
     * provided.
     */
    public RelationshipPredicate(RelationshipOperator operator, QueryPredicate predicate) {
        super(operator, predicate);
    }

    /**
     * Constructor.
     *
     * @param values Map of values.
     */
    RelationshipPredicate(Map<String, Object> values) {
        super(values);
    }

    /**
     * Constructor.
     *
     * @param creator A predicate creator.
     * @param properties A neo property.
     */
    RelationshipPredicate(QueryPredicateCreator creator, NeoProperty properties) {
        super(creator, properties, RelationshipOperator.class);
    }

    /** {@inheritDoc} */
    @Override
    protected QueryPredicate removeReferences() {
        // Builds a new predicate with the same operator around the nested predicate's
        // removeReferences result.
        QueryPredicate pred = null;
        if (getPredicate() != null) {
            pred = getPredicate().removeReferences();
        }

        return new RelationshipPredicate(getOperator(), pred);
    }
}
