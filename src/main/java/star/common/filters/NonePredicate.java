package star.common.filters;

import java.util.List;

/**
 * Passes only when no member predicate passes. It stops at the first match.
 */
public class NonePredicate<T> extends CompoundPredicate<T> {
    public NonePredicate(List<? extends Predicate<? super T>> predicates) {
        super(predicates);
    }

    public boolean evaluate(T object) {
        // An empty list yields true. Example: members that return false and true give false at the
        // second one.
        for (Predicate<? super T> predicate : this.getPredicates()) {
            if (predicate.evaluate(object))
                return false;
        }

        return true;
    }
}
