package star.common;

/**
 * A functional interface for  passing a function to the run method of
 * the StarBatch and its related child classes.
 */
@FunctionalInterface
public interface StarRootRun<T extends RootObject> {
    /**
     * Receives the batch's current root object.
     */
    void run(T root);
}
