/*
 * Inverts one non-null predicate; a null predicate is rejected in the constructor.
 */
package star.common.filters;

public class NotPredicate<T> implements Predicate<T> {
    public NotPredicate(Predicate<? super T> predicate) {
        if (predicate == null)
            throw new IllegalArgumentException("Predicate may not be null");

        this.predicate = predicate;
    }

    public boolean evaluate(T object) {
        return !this.predicate.evaluate(object);
    }

    private final Predicate<? super T> predicate;
}
