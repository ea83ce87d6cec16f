package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.GroupableObjectManager;
import star.locale.annotation.StarBean;

/**
 * An abstract base class to ensure that subclasses are groupable clientserver objects but also types of simulation providers.
 *
 * @param <T> The type of client/server object being managed.
 */
@StarBean(display = "Simulations",
hint = "Simulation object manager")
@SuppressWarnings("serial")
public abstract class GroupableSimulationObjectManager<T extends ClientServerObject> extends GroupableObjectManager<T> implements SimulationProvider
{
    /**
     * Constructor to be used only by juggler.
     *
     * @param key the unique key to identify the client/server object.
     */
    public GroupableSimulationObjectManager(final ClientServerObjectKey key)
    {
        super(key);
    }

    @Override
    public Simulation getSimulation()
    {
        // Expects the parent to be a Simulation. Another parent type throws ClassCastException,
        // and no parent yields null.
        return (Simulation) getParent();
    }
}
