/*
 * Base for predicates built from a list of other predicates. It copies the list at construction
 * and drops null entries, so later changes to the caller's list do not reach it.
 */
package star.common.filters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CompoundPredicate<T> implements Predicate<T> {
    public CompoundPredicate(List<? extends Predicate<? super T>> predicates) {
        // A null list is rejected. An empty list is allowed, and each subclass decides its result.
        if (predicates == null) {
            throw new IllegalArgumentException("The predicate list may not be null.");
        }

        this.predicates = new ArrayList<Predicate<? super T>>();
        // Null entries are skipped, so subclasses never call evaluate on null.
        for (Predicate<? super T> predicate : predicates) {
            if (predicate == null)
                continue;
            this.predicates.add(predicate);
        }
    }

    public List<Predicate<? super T>> getPredicates() {
        // Read-only view of the internal copy; a call to add or remove throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(this.predicates);
    }

    private final List<Predicate<? super T>> predicates;
}
