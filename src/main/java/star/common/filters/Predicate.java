package star.common.filters;

/**
 * The compound predicates accept Predicate<? super T>, so a predicate written for a supertype can
 * test T.
 */
public interface Predicate<T> {

    /**
     * Use the specified parameter to perform a test that returns true or false.
     * 
     * @param object the object to evaluate, should not be changed
     * @return true if predicate is satisfied by the specified object
     */
    boolean evaluate(T object);
}
