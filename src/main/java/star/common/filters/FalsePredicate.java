/*
 * Rejects every object, whatever its argument.
 */
package star.common.filters;

public class FalsePredicate<T> implements Predicate<T> {
    public boolean evaluate(T object) {
        return false;
    }
}
