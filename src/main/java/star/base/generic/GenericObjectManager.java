package star.base.generic;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;
import star.common.Simulation;
import star.locale.annotation.StarBean;

/**
 * The GenericObjectManager class manages objects used in external application
 * integrations.
 */
@StarBean(display = "Generic Objects", hint = "Objects managed by external " +
        "applications")
public class GenericObjectManager extends
        ClientServerObjectManager<GenericObject> {

    /**
     * Creates a new GenericObjectManager.
     *
     * @param clientServerObjectKey the object key
     */
    public GenericObjectManager(ClientServerObjectKey clientServerObjectKey) {
        super(clientServerObjectKey);
    }

    /**
     * Returns the GenericObjectManager for the specified Simulation.
     *
     * @param simulation the Simulation object
     * @return The GenericObjectManager object.
     */
    public static GenericObjectManager get(Simulation simulation) {
        // The manager comes from a server request on the simulation. The returned reference is
        // resolved to a client object through the simulation's object registry.
        NeoProperty args = new NeoProperty();
        args.put("Simulation", simulation);
        NeoProperty result =
                simulation.execute("GetGenericObjectManager", args);
        return (GenericObjectManager) result.getObject(
                "GenericObjectManager", simulation.getObjectRegistry());
    }

    /**
     * Creates a new GenericObject.
     *
     * @param name              The name of the object.
     * @param genericProperties The generic properties of the object.
     * @return The new GenericObject.
     */
    public GenericObject createGenericObject(String name,
                                             NeoProperty genericProperties) {
        NeoProperty args = new NeoProperty();
        args.put("GenericObjectManager", this);
        args.put("Name", name);
        args.put("GenericProperties", genericProperties);

        // Name and properties are sent in one request. The new object comes back as a reference,
        // resolved through this manager's registry and then cast.
        NeoProperty result = this.execute("CreateGenericObject", args);
        return (GenericObject) result.getObject(
                "GenericObject", this.getObjectRegistry());
    }

    /**
     * Deletes the specified GenericObject.
     *
     * @param genericObject The GenericObject object to be deleted.
     */
    public void deleteGenericObject(GenericObject genericObject) {
        NeoProperty args = new NeoProperty();
        args.put("GenericObjectManager", this);
        args.put("GenericObject", genericObject);
        // The result of the delete request is not read, so this method reports nothing back to the
        // caller.
        this.execute("DeleteGenericObject", args);
    }

    /**
     * Returns the Class of the objects managed by this object.
     *
     * @return The Class of the objects managed by this object.
     */
    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        // Tells the base manager that every managed child is a GenericObject.
        return GenericObject.class;
    }
}
