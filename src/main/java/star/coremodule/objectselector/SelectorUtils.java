package star.coremodule.objectselector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.CsoKeyProvider;
import star.base.neo.ObjectRegistry;
import star.common.FieldFunction;
import star.common.FieldFunctionInfo;
import star.common.GOProxyable;
import star.common.GeometryObject;
import star.common.RootObject;
import star.common.Simulation;

public class SelectorUtils {

    /**
     * Matches "PROXY:<owners>:<key>", where neither part contains ':'. Example: "PROXY:a,b:c"
     * gives owners "a,b" and key "c".
     */
    private static final String PROXY_OBJECT_KEY_REGEX = "^PROXY:([^:]*):([^:]*)$";
    public static final Pattern PROXY_OBJECT_KEY_PATTERN = Pattern.compile(PROXY_OBJECT_KEY_REGEX);

    /**
     * Owners apply from last to first. For "a,b", b wraps the object first, then a wraps b's
     * proxy. Owners that are not ProxyOwner leave the object as it is. If any owner is a
     * ProxyOwner, the object must be a GeometryObject or the cast fails.
     */
    private static <T extends ClientServerObject> void createProxyObjects(Matcher matcher, ObjectRegistry registry,
                                                                          List<T> objects) {
        String proxyOwnerKeyString = matcher.group(1);
        String clientServerObjectKeyString = matcher.group(2);

        ClientServerObjectKey clientServerObjectKey =
                registry.generateObjectKey(clientServerObjectKeyString);
        T theProxy = registry.getObject(clientServerObjectKey);

        String[] proxyOwners = proxyOwnerKeyString.split(",");
        // Build nested proxies by going from the last owner
        // to the first owner
        for(int i = proxyOwners.length -1;i >=0;--i) {
            proxyOwnerKeyString = proxyOwners[i];
            // Get the object that will scope our requested object
            ClientServerObjectKey proxyOwnerKey = registry.generateObjectKey(proxyOwnerKeyString);
            ClientServerObject ownerObject = registry.getObject(proxyOwnerKey);

            // In case we do not have a "proxy owner", fall back to the
            // provided object and let client code decide what to do.
            if(ownerObject instanceof GOProxyable.ProxyOwner) {
                GOProxyable.ProxyOwner proxyOwner = (GOProxyable.ProxyOwner) ownerObject;
                theProxy = (T) proxyOwner.getOrCreateProxyForObject((GeometryObject) theProxy);
            }
        }
        objects.add(theProxy);
    }

    /**
     * Null or empty input returns the shared immutable empty list. Otherwise one object is added
     * per key provider, in iteration order, with proxy keys resolved through createProxyObjects.
     */
    public static <T extends ClientServerObject> List<T> createObjects(RootObject rootObject,
                                                                       Collection<? extends CsoKeyProvider> keyProviders) {

        if(rootObject == null || keyProviders == null || keyProviders.isEmpty()) {
            return Collections.emptyList();
        }

        List<T> objects = new ArrayList<>(keyProviders.size());

        ObjectRegistry registry = rootObject.getObjectRegistry();

        // Create all the objects for the keyProviders.
        for(CsoKeyProvider keyProvider : keyProviders) {
            // Get the client server object key
            String keyString = keyProvider.getObjectKeyAsString();

            // Parse the client server object key for matches
            Matcher matcher = PROXY_OBJECT_KEY_PATTERN.matcher(keyString);

            if(matcher.matches()) {
                createProxyObjects(matcher, registry, objects);
            } else {
                ClientServerObjectKey key =
						registry.generateObjectKey(keyProvider.getObjectKeyAsString());
                objects.add(registry.getObject(key));
            }
        }

        return objects;
    }

	/**
	 * Creates the objects for all key providers, replacing field function keys with the respective field functions.
	 */
	@Internal
	public static<T extends ClientServerObject> List<T> createAllObjects(RootObject rootObject,
																		  Collection<? extends CsoKeyProvider> keyProviders) {
		if ((rootObject == null) || (keyProviders == null) || keyProviders.isEmpty()) {
			return Collections.emptyList();
		}

		List<T> objects = new ArrayList<T>(keyProviders.size());

		final ObjectRegistry registry = rootObject.getObjectRegistry();

		// Create all the objects for the keyProviders.
		for (final CsoKeyProvider keyProvider: keyProviders) {
			// Get the client server object key
			final String keyString = keyProvider.getObjectKeyAsString();

			// Parse the client server object key for matches
			Matcher matcher = PROXY_OBJECT_KEY_PATTERN.matcher(keyString);

			if (matcher.matches()) {
				createProxyObjects(matcher, registry, objects);
			} else {
				final ClientServerObjectKey key =
						registry.generateObjectKey(keyProvider.getObjectKeyAsString());

				// Field function replacement applies only under a Simulation root, and only for
				// keys containing both "FieldFunction" and "FunctionName".
				if (rootObject instanceof Simulation) {
					Simulation sim = (Simulation) rootObject;
					if (key.getObjectKeyAsString().contains("FieldFunction") && key.getObjectKeyAsString().contains("FunctionName")) {
						//Replace the field function key with the function itself
						FieldFunctionInfo info = new FieldFunctionInfo(sim, keyProvider);
						FieldFunction function;
						if (info.canGetFunctionNow()) {
							function = info.getFunction();
						} else {
							// getFunction() is still called before the manager's pending function
							// is read; keep this order.
							info.getFunction();
							function = sim.getFieldFunctionManager().getPendingFunction();
						}
						objects.add((T) function);
					} else {
						objects.add(registry.getObject(key));
					}
				} else {
					objects.add(registry.getObject(key));
				}

			}
		}

		return objects;


	}

    /**
     * Returns null for null input, a disconnected root or a missing registry. Proxy keys are not
     * parsed here, so a "PROXY:" key goes straight to the registry.
     */
    public static<T extends ClientServerObject> T createObject(RootObject rootObject, CsoKeyProvider keyProvider) {
        if(rootObject == null || keyProvider == null || !rootObject.isConnected()) {
            return null;
        }

        final ObjectRegistry registry = rootObject.getObjectRegistry();

        if(registry != null) {
          final ClientServerObjectKey key = registry.generateObjectKey(keyProvider.getObjectKeyAsString());
          return registry.getObject(key);
        } else {
            return null;
        }
    }

}
