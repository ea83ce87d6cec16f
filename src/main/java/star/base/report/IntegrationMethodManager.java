package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

/**
 * Manages the integration method objects.
 *
 */
public class IntegrationMethodManager extends ClientServerObjectManager<IntegrationMethod> {

    /**
     * Creates a new instance of the integration method manager.
     * @param key object key.
     */

    public IntegrationMethodManager(final ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        // All IntegrationMethod subtypes are accepted, so every integrator kind is held by this
        // one manager.
        return IntegrationMethod.class;
    }

}
