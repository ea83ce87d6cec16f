package star.common;

import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.GroupableObjectManager;
import star.base.neo.NeoProperty;
import star.base.neo.StringHelper;

/**
 * A {@link GroupableObjectManager} that creates managed objects.
 *
 * @param <T>
 *            The base type of objects managed.
 */
public abstract class CreatorManager<T extends ClientServerObject> extends GroupableObjectManager<T> {
    // The create command, derived from the name of the managed class
    String _command;

    public CreatorManager(ClientServerObjectKey key, Class<T> t) {
        super(key);

        // The command is "Create" followed by the name StringHelper.getJustClassName gives for t.
        // If that name is Region, create sends CreateRegion, createNoResult sends
        // CreateRegionNoResult, and canCreate sends CanCreateRegion.
        _command = "Create" + StringHelper.getJustClassName(t);
    }

    /**
     * Gets a list of all the available types supported by this manager.
     *
     * @return A list of types that are can be created.
     */
    public Vector<String> getAvailableTypes() {
        return getVector("AvailableTypes");
    }

    /**
     * Gets a list of all the hidden types supported by this manager.
     *
     * @return A list of hidden types supported by this manager.
     */
    public Vector<String> getHiddenTypes() {
        return getVector("HiddenTypes");
    }

    /**
     * Creates a new object and journals its creation.
     *
     * @param <S>
     *            The class of object to be created.
     * @param type
     *            The type of object to be created.
     * @return A new object of the give {@code type}.
     */
    protected <S extends T> S create(String type) {
        return create(type, true);
    }

    /**
     * This does the same thing as the one argument version of create but journals the object creation only if
     * {@code journal} is true. Otherwise it is up to the code making the call to journal the object creation.
     */
    @Internal
    protected <S extends T> S create(String type, boolean journal) {
        NeoProperty args = buildCreateArgs(type);

        NeoProperty response = execute(_command, args);

        // The created object comes from the "Created" key of the response and is cast unchecked to
        // S. A caller choosing an S that does not match the created type gets a ClassCastException
        // at its own assignment.
        @SuppressWarnings("unchecked")
        S r = (S) response.getObjectKey("Created", getObjectRegistry()).getObject();

        if (journal) {
            journalObjectCreation(r);
        }
        return r;
    }

    /**
     * Creates a new object without journaling and without returning it.
     *
     * @param type
     *            The type of object to be created.
     */
    public void createNoResult(String type) {
        // We want to count the pending objects before we execute the command
        addPending();

        NeoProperty args = buildCreateArgs(type);

        // No created object is read back here, so nothing is journaled and nothing is returned.
        execute(_command + "NoResult", args);
    }

    /**
     * Indicates whether this manager can create the specified type of object.
     *
     * @param type
     *            The type of object to be created.
     * @return true, if the object can be created
     */
    public boolean canCreate(String type) {
        NeoProperty args = new NeoProperty();
        args.put("Create", type);
        args.put("CreatorManager", this);

        // canCreate sends only the type and this manager. The BaseName that create sends is left
        // out.
        NeoProperty response = execute("Can" + _command, args);
        return response.getBoolean("CanCreate");
    }

    private NeoProperty buildCreateArgs(String type) {
        NeoProperty args = new NeoProperty();

        // Every create request carries the type's presentation name as BaseName, along with the
        // type and this manager.
        String baseName = ObjectNameFactory.getInstance().getPresentationNameForClass(type);
        args.put("BaseName", baseName);
        args.put("Create", type);
        args.put("CreatorManager", this);

        return args;
    }
}
