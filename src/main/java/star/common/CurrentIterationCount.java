package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Client-side view of the iteration counter. Each call reads the "CurrentIteration" property
 * again.
 */
@StarBean(display = "Current Iteration Count",
          hint = "Current iteration count for the continuum")
public class CurrentIterationCount extends ClientServerObject {
    public CurrentIterationCount(final ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Return an int value representing the current iteration.
     * 
     * @return An int value representing the current iteration.
     */
    public int getCurrentIteration() {
        return getInt("CurrentIteration");
    }
}
