/*
 * Passes only when every member predicate passes. The check stops at the first failure.
 */
package star.common.filters;

import java.util.List;

public class AndPredicate<T> extends CompoundPredicate<T> {
    public AndPredicate(List<? extends Predicate<? super T>> predicates) {
        super(predicates);
    }

    public boolean evaluate(T object) {
        // An empty list skips the loop and yields true. Later predicates are not evaluated after a
        // false.
        for (Predicate<? super T> predicate : this.getPredicates()) {
            if (!predicate.evaluate(object))
                return false;
        }

        return true;
    }
}
