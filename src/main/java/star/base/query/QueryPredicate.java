package star.base.query;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.openide.util.NotImplementedException;

import star.base.neo.ClientServerObject;

/**
 * Specialization of the root predicate used by queries.
 */
public abstract class QueryPredicate extends Predicate {

    protected final boolean evaluate(ClientServerObject obj) {
        // On the client this always throws. Being final, subclasses cannot replace it.
        throw new NotImplementedException(
                "Evaluate should only be implemented on the server");
    }

    /**
     * Returns this predicate without object references; by default the
     * predicate itself.
     */
    protected QueryPredicate removeReferences() {
        return this;
    }
    
    protected Collection<? extends ClientServerObject> getObjects() {
        // Predicates that reference no objects leave an editor's selection empty.
        return Collections.emptyList();
    }

    /**
     * Creates a new predicate from the union of this and the specified predicate.
     *
     * @param newPredicate The predicate to be merged with this predicate.
     * @return The union of the specified predicate and this predicate.
     */
    public QueryPredicate merge(QueryPredicate newPredicate) {
        // Always wraps both predicates in a new Or compound. Repeated merges produce nested
        // compounds.
        return new CompoundPredicate(CompoundOperator.Or, Arrays.asList(this, newPredicate));
    }

}
