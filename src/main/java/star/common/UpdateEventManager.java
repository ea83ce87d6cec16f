package star.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.GroupableObjectManager;
import star.base.neo.NeoClassArgument;
import star.base.neo.NeoJournableArgument;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Manager for update event objects.
 */
@StarBean(display = "Update Events", hint = "Event manager")
public class UpdateEventManager extends SharedCreatorManager<UpdateEvent>
        implements ToolsManager {

    /**
     * Constructor
     *
     * @param key Object key
     */
    public UpdateEventManager(ClientServerObjectKey key) {
        super(key, UpdateEvent.class);
    }

    /**
     * This method will return the simulation that this simulation object is
     * part of.
     *
     * @return Simulation object that this simulation object is part of
     */
    public Simulation getSimulation() {
        return Simulation.getInstance(this);
    }

    /**
     * Gets the number of events.
     *
     * @return Number of events.
     */
    @Override
    @StarBeanProperty(display = "Event Count", hint = "Number of events", index = 0)
    public int getChildrenCount() {
        // The count comes unchanged from the superclass; the override only adds the display
        // annotation.
        return super.getChildrenCount();
    }

    /**
     * @return the names of available events.
     */
    @StarBeanProperty(display = "Event Names", hint = "Events names known to the manager.", index = 1)
    public String getChildrenNames() {
        // Quotes each event name and joins the names with " and ". Events A and B give "'A' and
        // 'B'". Groups are flattened, and no events give an empty string.
        String returnNames = "";
        Collection<Object> theEvents = getAllChildren(getChildren());
        for (Object theEvent : theEvents) {
            // The separator goes only before the second and later names; after the first append
            // the string is never empty.
            if (returnNames.compareTo("") != 0) {
                returnNames += " and ";
            }
            // Every leaf that is not a group is cast to UpdateEvent; any other leaf type throws
            // ClassCastException.
            returnNames += "'" + ((UpdateEvent) theEvent).getPresentationName() + "'";
        }
        return returnNames;
    }

    /**
     * Recursively replaces each GroupableObjectManager by its contents, keeping depth-first order.
     * The group objects themselves are not returned.
     */
    private Collection<Object> getAllChildren(Collection<Object> objs) {
        Collection<Object> childrenInGroups = new ArrayList<>();
        for (Object obj : objs) {
            if (obj instanceof GroupableObjectManager) {
                childrenInGroups.addAll(getAllChildren(((GroupableObjectManager) obj).getChildren()));
            } else {
                childrenInGroups.add(obj);
            }
        }
        return childrenInGroups;
    }

    /**
     * Creates a new instance of the requested update event type.
     *
     * @param <T> Must be some implementation of UpdateEvent.class
     * @param clazz Type of the specific UpdateEvent to create
     * @return Newly created instance of the specific UpdateEvent
     */
    public <T extends UpdateEvent> T createUpdateEvent(Class<T> clazz) {
        // The type is chosen by class-name string and the cast to T is unchecked, so a mismatch
        // appears only where the result is used.
        return (T) create(clazz.getName());
    }

    public <T extends UpdateEvent> void createUpdateEventNoResult(Class<T> clazz) {
        // Same creation by class name, without returning the new event.
        createNoResult(clazz.getName());
    }

    /**
     * Gets the update event by path.
     *
     * @param name Object path
     * @return Update event
     */
    public UpdateEvent getUpdateEvent(String name) {
        return getObject(name);
    }

    /**
     * Gets the update events.
     *
     * @return Update events
     */
    public Collection<UpdateEvent> getUpdateEvents() {
        return getObjects();
    }

    /**
     * Sets the update events.
     *
     * @param events Update events
     */
    public void setUpdateEvents(Collection<UpdateEvent> events) {
        super.setObjects(events);
    }

    /**
     * Deletes given children from the manager.
     *
     * @param events Collection of children to delete
     * @return true if all children were deleted, false otherwise
     */
    @Override
    public boolean deleteChildren(Collection<? extends UpdateEvent> events) {
        // Always reports true, whatever removeObjects did. The input is copied into a Vector
        // first.
        removeObjects(new Vector(events));
        return true;
    }

    @Override
    protected void journalObjectCreation(Object o) {
        UpdateEvent event = (UpdateEvent) o;
        NeoJournableArgument[] jArgs = {new NeoClassArgument(event.getClass())};
        // Journals the creation as createUpdateEvent with the event's class, so replay goes
        // through the public factory method.
        methodToJournal("createUpdateEvent", jArgs, event, event.getClass());

    }

    @Override
    public String journalChild(ClientServerObject child) {
        if (child instanceof UpdateEvent) {
            // Events journal as getUpdateEvent(name) on this manager, cast to their own type.
            // Other children use the superclass form.
            return child.getTypeCast(asJournalSymbol() + ".getUpdateEvent(" + child.getAsStringArg() + ")");
        }
        return super.journalChild(child);
    }

    @Override
    public Class<? extends ClientServerObject> getManagedType() {
        return UpdateEvent.class;
    }
}
