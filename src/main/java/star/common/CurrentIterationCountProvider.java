package star.common;

/**
 * Provides the current iteration count.
 */
public interface CurrentIterationCountProvider {
    /**
     * Returns the current iteration count.
     * 
     * @return The current iteration count
     */
    int getCurrentIteration();
}
