package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.coremodule.ApplicationManager;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Base for named update events. Events sort by their toString() text, and the enabled flag and
 * evaluated status and iteration are stored as named properties.
 */
@StarBean(display = "Update Event", hint = "An update event.")
public abstract class UpdateEvent extends NamedObject implements Comparable, Selectable {

    // Properties
    private static final String ENABLED = "Enabled",
            EVALUATED_STATUS = "EvaluatedStatus",
            EVALUATED_ITERATION = "EvaluatedIteration";

    protected UpdateEvent(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Returns null whenever the parent is anything other than an UpdateEventManager, so callers
     * must check the result.
     */
    public UpdateEventManager getParentManager() {
        ClientServerObject parent = getParent();
        if (parent instanceof UpdateEventManager) {
            return (UpdateEventManager) parent;
        } else {
            return null;
        }
    }

    /**
     * Method to determine whether update objects should be updated based on this
     * event.
     *
     * @param iteration iteration number
     * @param time physical time
     * @return true if update objects should be updated based on this event
     */
    public boolean timeForUpdate(int iteration, double time) {
        NeoProperty args = new NeoProperty();
        args.put("UpdateEvent", this);
        args.put("Iteration", iteration);
        args.put("Time", time);
        // The decision is made by the "TimeForUpdate" action rather than locally. This event, the
        // iteration and the time are sent, and the answer is read from the "Response" key.
        NeoProperty response = execute("TimeForUpdate", args);
        return response.getBoolean("Response");
    }

    /**
     * Get enabled criterion.
     *
     * @return boolean
     */
    @StarBeanProperty(display = "Enabled", hint = "Set criterion as enabled/disabled.", index = 0)
    public boolean getEnabled() {
        return getBoolean(ENABLED);
    }

    /**
     * Set criterion to enabled/disabled.
     *
     * @param isEnabled Enable/disable criterion
     */
    public void setEnabled(boolean isEnabled) {
        set(ENABLED, isEnabled);
    }

    /**
     * Set criterion to enabled/disabled.
     *
     * @param isEnabled Enable/disable criterion
     */
    public void setEnabledSilently(boolean isEnabled) {
        // Writes the same "Enabled" property as setEnabled, but through setSilently instead of
        // set.
        setSilently(ENABLED, isEnabled);
    }

    /**
     * @return true if the criterion was met after the last solver update, false
     * otherwise.
     * @deprecated
     */
    @Deprecated
    public boolean getEvaluatedState() {
        // Only Satisfied gives true; both Unsatisfied and Unevaluated give false.
        return getEvaluatedStatus() == UpdateEventStatusOption.Satisfied;
    }

    /**
     * @return the current status of event evaluation.
     */
    @StarBeanProperty(readOnly = true, display = "Evaluated Status", hint = "The current status of event evaluation", index = 1)
    public UpdateEventStatusOption getEvaluatedStatus() {
        return getEnum(EVALUATED_STATUS, UpdateEventStatusOption.class);
    }

    /**
     * @return the iteration at which the criterion evaluated.
     */
    @StarBeanProperty(readOnly = true, display = "Iteration", hint = "The iteration at which the event last evaluated.", index = 2)
    public int getEvaluatedIteration() {
        return getInt(EVALUATED_ITERATION);
    }

    @Override
    public String journalChild(ClientServerObject child) {
        // Returns an empty string for every child, so this class builds no journal expression for
        // children.
        return "";
    }

    @Override
    public int compareTo(Object another) {
        // Compares the toString() text of both objects, so events with equal text compare as 0.
        // Any object type is accepted, and a null argument throws NullPointerException.
        return (this.toString().compareTo(another.toString()));
    }

    /**
     * Gets this object's parent simulation.
     */
    @Deprecated
    public Simulation getSimulation() {
        // Returns null when the root object is not a Simulation.
        RootObject root = ApplicationManager.getSingleton().getRootObject(this);
        if (root instanceof Simulation) {
            return (Simulation) root;
        }
        return null;
    }
}
