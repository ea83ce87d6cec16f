/*
 * Predicate creator that also exposes the root object it works against.
 */
package star.base.query;

import star.common.RootObject;
import star.common.Simulation;

interface QueryPredicateCreator extends PredicateCreator<QueryPredicate> {

    RootObject getRootObject();
    
    @Deprecated
    public Simulation getSimulation();
}
