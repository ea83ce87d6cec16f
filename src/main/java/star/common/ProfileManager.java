package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

/**
 * Manages proxy profiles.
 *
 */

public class ProfileManager extends ClientServerObjectManager<ProxyProfile> {

    /**
     * Construct a profile manager with the specified key. 
     * @param key  the key
     */
    public ProfileManager(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        // Matches the ProxyProfile type parameter of this manager.
        return ProxyProfile.class;
    }    
}
