package star.base.generic;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;

/**
 * The GenericObject class represents objects managed by external
 * applications.
 */
public class GenericObject extends NamedObject {
    /**
     * Creates a new GenericObject.
     *
     * @param clientServerObjectKey the object key
     */
    public GenericObject(ClientServerObjectKey clientServerObjectKey) {
        super(clientServerObjectKey);
    }

    /**
     * Returns the GenericProperties property.  This property is generic in
     * nature, consisting of property keys known to the external application
     * managing this object and values of a format known by the external
     * application
     *
     * @return The GenericProperties property.
     */
    public NeoProperty getGenericProperties() {
        return getNeoProperty("GenericProperties");
    }

    /**
     * Sets the GenericProperties property.
     *
     * @param genericPpties The new GenericProperties property.
     */
    public void setGenericProperties(NeoProperty genericPpties) {
        // Keys present in the old properties but missing from the new ones
        // are listed under the "_TO_DELETE_" key so they get removed.
        NeoProperty oldGenericProperties = getGenericProperties();
        // Old keys are read before set() replaces the property. For example, old keys {a, b} and
        // new keys {b, c} give _TO_DELETE_ = [a].
        Vector<String> keysToDelete = new Vector<>();
        for (String key : oldGenericProperties.getKeys()) {
            if (!genericPpties.containsKey(key)) {
                keysToDelete.add(key);
            }
        }

        // The marker key is added to the caller's own NeoProperty. It is always present and is
        // empty when no key was dropped.
        genericPpties.put("_TO_DELETE_", keysToDelete);
        set("GenericProperties", genericPpties);
    }

    /**
     * Returns the GenericObjectChildren.
     *
     * @return The GenericObjectChildren.
     */
    public GenericObjectManager getGenericObjectChildren() {
        // Children are held in a separate manager object, which is looked up by name and cast.
        return (GenericObjectManager)
                getClientServerObject("GenericObjectChildren");
    }
}
