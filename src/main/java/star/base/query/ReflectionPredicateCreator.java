/*
 * Carries a root object for building predicates and reports the generic QueryPredicate types as
 * its creator and predicate types.
 */
package star.base.query;

import star.common.RootObject;
import star.common.Simulation;

/**
 * The root object is fixed at construction and is exposed unchanged through getRootObject.
 */
final class ReflectionPredicateCreator implements QueryPredicateCreator {
    private RootObject rootObject;

    public ReflectionPredicateCreator(RootObject rootObject) {
        this.rootObject = rootObject;
    }

    @Override
    public RootObject getRootObject() {
        return rootObject;
    }

    @Override
    public Class<? extends PredicateCreator<QueryPredicate>> getCreatorType() {
        return QueryPredicateCreator.class;
    }

    @Override
    public Class<QueryPredicate> getPredicateType() {
        return QueryPredicate.class;
    }

    @Override
    @Deprecated
    public Simulation getSimulation() {
        // Returns null whenever the root object is not a Simulation.
        if (getRootObject() instanceof Simulation) {
            return (Simulation) getRootObject();
        }

        return null;
    }
}
