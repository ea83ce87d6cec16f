package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * The log information produced by the simulation run.
 */
@StarBean(display = "Log", hint = "Simulation log")
public class StarLog extends ClientServerObject {
    /**
     * Constructor
     *
     * @param key the server handle key
     */
    public StarLog(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * The log information produced by the simulation run.
     *
     * @return the log string
     */
    public String getLog() {
        // Read from the server-side "Log" property.
        return getString("Log");
    }

    /**
     * Sets the log information produced by the simulation run.
     *
     * @param log the log string
     */
    public void setLog(final String log) {
        set("Log", log);
    }

    /**
     * Returns whether the simulation has been saved by a development build.
     *
     * @return saved by development build boolean flag
     */
    public boolean isSavedByDevBuild() {
        return getBoolean("SavedByDevBuild");
    }

    /**
     * Returns whether the simulation has been saved after an error occured during iterations/time steps.
     *
     * @return saved after an error boolean flag
     */
    public boolean isSavedAfterError() {
        return getBoolean("SavedAfterError");
    }

    /**
     * Returns whether the non-recoverable error has been encountered during iterations/time steps (meaning the solution data is corrupted and
     * simulation cannot be restarted).
     *
     * @return non recoverable error boolean flag
     */
    public boolean hasNonRecoverableError() {
        return getBoolean("NonRecoverableError");
    }

    /**
     * Get the simulation object.
     *
     * @return the parent simulation object.
     * @deprecated Use {@link #getRootObject()}
     */
    @Deprecated
    public Simulation getSimulation() {
        // Throws ClassCastException if the parent is not a Simulation.
        return (Simulation) this.getParent();
    }

    /**
     * Get the root object for this log object.
     *
     * @return the root object containing this log object.
     */
    public RootObject getRootObject() {
        // Throws ClassCastException if the parent is not a RootObject.
        return ((RootObject) this.getParent());
    }
}
