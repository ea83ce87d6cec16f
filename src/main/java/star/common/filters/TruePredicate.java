/*
 * Single shared predicate that accepts every object; instances come only from getInstance.
 */
package star.common.filters;

public class TruePredicate<T> implements Predicate<T> {
    @SuppressWarnings("unchecked")
    public static <T> TruePredicate<T> getInstance() {
        // One instance serves every type parameter, which works because evaluate never reads its
        // argument.
        return (TruePredicate<T>) INSTANCE;
    }

    private TruePredicate() {
        // nothing to do
    }

    public boolean evaluate(T object) {
        return true;
    }

    private static final TruePredicate<?> INSTANCE = new TruePredicate<Object>();
}
