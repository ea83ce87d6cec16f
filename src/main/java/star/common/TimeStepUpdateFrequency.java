/*
 * Holds an update schedule counted in time steps: a frequency between updates, a start count, and
 * a stop time step that acts as a criterion only while enabled. Each getter and setter reads or
 * writes one keyed property of this client-server object. Graphics status is taken from the parent
 * update.
 */
package star.common;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * TimeStepUpdateFrequency defines update frequency in terms of start-updating and time-step frequency
 */
@StarBean(display="Time-Step Frequency", hint="Start time-step and number of time-steps between updates.")
public class TimeStepUpdateFrequency extends ClientServerObject
{
    /**
     * Each key is used by both its getter and its setter, so changing one key string without the
     * other would read one property and write another.
     */
    private static final String TIMESTEPS = "TimeSteps";
    private static final String START = "Start";
    private static final String STOP_ENABLED = "StopEnabled";
    private static final String STOP_TIMESTEP = "StopTimeStep";

    /**
     * Constructor for internal use only.
     *
     * @param key Client Server key.
     */
    public TimeStepUpdateFrequency(ClientServerObjectKey key)
    {
        super(key);
    }


    /**
     * The bound keeps the frequency at 1 or more. For example, a value of 3 means three time steps
     * between updates, and index places this entry before Start in the property sheet.
     */
    @StarBeanProperty(display="Frequency", hint="Number of time-steps between updates.", index=2)
    @StarBeanBounded(min=1)
    public int getTimeSteps()
    {
        return getInt(TIMESTEPS);
    }

    public void setTimeSteps(int newValue)
    {
        this.set(TIMESTEPS, newValue);
    }

     /**
      * A start of 0 is the lowest the bound allows; the frequency is observed only after this
      * count.
      */
     @StarBeanProperty(display="Start", hint="Observe the time-step frequency after this count.", index=3)
    @StarBeanBounded(min=0)
    public int getStart()
    {
        return getInt(START);
    }

    public void setStart(int newValue)
    {
        set(START, newValue);
    }

    /**
     * The stop time step is a criterion only while this flag is on, so setting Stop alone does not
     * enable it.
     */
    @StarBeanProperty(display="Enable Stop", hint="Disable/enable the stop time criterion.", index=4)
    public boolean getStopEnabled()
    {
        return getBoolean(STOP_ENABLED);
    }

    public void setStopEnabled(boolean flag)
    {
        this.set(STOP_ENABLED, flag);
    }

    @StarBeanProperty(display="Stop", hint="The number of time-steps at which the events stop.", index=5)
    @StarBeanBounded(min=0)
    public int getStopTimeStep()
    {
        return this.getInt(STOP_TIMESTEP);
    }

    public void setStopTimeStep(int step)
    {
        this.set(STOP_TIMESTEP, step);
    }


    /**
     * An indication of whether this object represents a tool which can draw
     * graphics in the scene.
     * @return boolean
     */
    @Override
    public boolean isGraphicsObject()
    {
        // The cast requires the parent to be a StarUpdate; any other parent throws
        // ClassCastException.
        return ((StarUpdate)this.getParent()).isGraphicsObject();
    }
}
