package star.common;

import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoException;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

/**
 * Holds managers under the root object, found by class. Each one is journaled as a lookup by its
 * class.
 */
@StarBean(display="Managers")
public class ManagerManager extends ClientServerObjectManager<ClientServerObject> {
    public ManagerManager(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Returns the Simulation object containing this collection.
     *
     * @deprecated Use getRootObject() instead.
     */
    @Deprecated
    public Simulation getSimulation() {
        return (Simulation) getParent();
    }

    /** Returns the parent <b>RootObject</b> instance.
     */
    public RootObject getRootObject() {
        return (RootObject) getParent();
    }

    /***
     * Retrieves the manager of the specified class from the ManagerManager, loading it from the
     * root object's sub-modules if it is not present.
     *
     * @param aClass the Manager type to retrieve
     * @param <T> type of this ClientServerObject
     * @return the manager for the specified class
     * @throws NeoException if no manager could be found or loaded
     */
    public <T extends ClientServerObject> T get(Class<T> aClass)
    {
        T o = has(aClass);
        if (o == null)
        {
            // When no single match exists, the root object's sub-modules are asked to load the
            // manager. has() also returns null when several managers match, so that case ends up
            // here too.
            o = getRootObject().loadSubModuleObject(aClass);
            if (o == null)
            {
                // The exception carries the requested class and this manager.
                NeoProperty props = new NeoProperty();
                props.put("Class", aClass.toString());
                props.put("ManagerManager", this);
                throw new NeoException("Manager not found in ManagerManager", props);
            }
        }
        return o;
    }

    /***
     * Retrieves the manager of the specified class from the ManagerManager
     *
     * @param aClass the Manager type to retrieve
     * @param <T> type of this ClientServerObject
     * @return the manager for the specified class, otherwise null if no manager was found (or if more than one was found)
     */
    public <T extends ClientServerObject> T has(Class<T> aClass)
    {
        Vector<T> v = getObjectsOf(aClass);
        // Exactly one match is required; zero matches and several matches both give null.
        if (v.size() == 1) return v.get(0);
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String journalChild(ClientServerObject child) {
        // The journal text uses only the child's class, for example root.get(SomeManager.class).
        // Replay therefore finds it through get(), which needs that class to match once.
        return getRootObject().asJournalSymbol() + ".get(" + child.getJournalClassName() + ".class)";
    }

    /** {@inheritDoc} */
    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return ClientServerObject.class;
    }
}
