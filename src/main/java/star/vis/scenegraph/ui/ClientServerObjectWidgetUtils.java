/*
 * Resolves client-server objects by name through the root's object registry. getCSO builds an
 * object key from the name and loads the class named by the key string up to its last underscore.
 * It then fetches the object, returning null if the registry or class loading fails.
 * Colon-separated node names are split first: getCSOFromNodeName uses the part at the given index,
 * and getClientServerObjectFromNodeName uses the first part, or the whole name if it has no colon.
 * hasClientServerObject checks existence using the part before the first colon.
 */
package star.vis.scenegraph.ui;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoException;
import star.base.neo.ObjectRegistry;
import star.common.RootObject;

@Internal
public class ClientServerObjectWidgetUtils {
    @SuppressWarnings("unchecked")
    public static <T extends ClientServerObject> T getCSO (RootObject root, String  key) {
        try {
            ObjectRegistry registry = root.getObjectRegistry();
            String csoKey = registry.generateObjectKey(key).getObjectKeyAsString();
            // The key string up to its last underscore is taken as a class name, for example a key
            // "Foo_3" gives "Foo", which must load before the object is fetched.
            String className = csoKey.substring(0,csoKey.lastIndexOf('_'));
            Class.forName(className);
            return (T) registry.getObject(registry.generateObjectKey(key));
        } catch (NeoException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends ClientServerObject> T getCSOFromNodeName(RootObject root, 
            String nodeName, int index) {
        String[] result = null;

        try  {
            result = nodeName.split(":");
            // For example "A:B" with index 1 looks up "B".
            return (T)getCSO(root, result[index]);
        } catch (NeoException e) {
            return null;
        }
    }
    
    @SuppressWarnings("unchecked")
    public static <T extends ClientServerObject> T getClientServerObjectFromNodeName(RootObject root, String nodeName) {
        try {
            if (nodeName.contains(":")) {
                return (T)getCSOFromNodeName(root, nodeName, 0);
            } else {
                return (T)getCSO(root, nodeName);
            }
        } catch (NeoException e) {
            return null;
        }
    }

    public static ClientServerObject hasClientServerObject(RootObject root, String nodeName) {
        if (nodeName.contains(":")) { nodeName = nodeName.split(":")[0]; }
        ObjectRegistry registry = root.getObjectRegistry();       
        return registry.hasObject(registry.generateObjectKey(nodeName));
    }
}
