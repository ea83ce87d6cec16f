package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

/**
 * The IntegrationMethod abstract class is the parent of the numerical integrators.
 */
public abstract class IntegrationMethod extends ClientServerObject {
    /**
     * Creates a new instance of this class.
     * @param key Object key.
     */
    public IntegrationMethod(final ClientServerObjectKey key) {
        // Abstract, so only concrete integrators are created.
        super(key);
    }
}
