/*
 * Abstract base for solver objects. It reads the frozen flag and the priority from server-side
 * properties, writes the frozen flag, and finds its owning simulation.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display  = "Solver",
          hint     = "A solver",
          visualId = "SolverNodeIcon")
public abstract class Solver extends ClientServerObject
{
    public static final String PROP_FROZEN = "Frozen";

    protected Solver(ClientServerObjectKey key)
    {
        super(key);
    }

    public Simulation getSimulation() 
    {
        return Simulation.getInstance(this);
    }

  /**
    * @param newValue The newValue to set.
    */
    public void setFrozen(boolean newValue)
    {
        set(PROP_FROZEN, newValue);
    }

  /**
    * @return Returns a boolean representing whether or not this solver frozen.
    */
    @StarBeanProperty(
            display  = "Solver Frozen",
            hint     = "This solver is frozen during iteration",
            expert = true)
    public boolean getFrozen()
    {
        return getBoolean(PROP_FROZEN);
    }

    public int getPriority() 
    {
        // SolverManager orders its children by this value through SolverPriorityComparator, with
        // the lowest value first.
        return getInt("Priority");
    }

    protected RampCalculatorManager getNamedRampCalculatorManager(String name) 
    {
        // Renames the single child fetched by this fixed key before returning it. Each call
        // therefore overwrites the name that the previous caller set.
        RampCalculatorManager ramp = (RampCalculatorManager) getClientServerObject("RampCalculatorManager");
        ramp.setPresentationName(name);
        return ramp;
    }
}
