/*
 * Passes when at least one member predicate passes. It stops at the first match.
 */
package star.common.filters;

import java.util.List;

public class OrPredicate<T> extends CompoundPredicate<T> {
    public OrPredicate(List<? extends Predicate<? super T>> predicates) {
        super(predicates);
    }

    public boolean evaluate(T object) {
        // An empty list yields false, the opposite of AndPredicate and NonePredicate.
        for (Predicate<? super T> predicate : this.getPredicates()) {
            if (predicate.evaluate(object))
                return true;
        }

        return false;
    }
}
