package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * <p>An object which defines a time scale which can be associated to a set of
 * physics models so that appropriate time step sizes can be chosen depending
 * on the setup.</p>
 */
@StarBean(display="Time Scale", hint="A time scale")
public class TimeScale extends SimulationObject implements Selectable, ProvidesIcon
{
	
    /**
     * Constructor for internal use only.
     * @param key The key for Client-Server communication.
     */
    public TimeScale(ClientServerObjectKey key)
    {
        super(key);
    }
    
    /**
     * Get the time scale manager.
     * @return manager
     */
    public TimeScaleManager getTimeScaleManager()
    {
        // Assumes the parent is a TimeScaleManager; any other parent throws ClassCastException.
        return (TimeScaleManager)this.getParent();
    }
    
    /**
     * Get the solver stopping criteria.
     * @return solver stopping criteria
     */
    public SolverStoppingCriterionManager getSolverStoppingCriterionManager()
    {
        return (SolverStoppingCriterionManager) this.getClientServerObject("SolverStoppingCriterionManager");
    }

    /**
     * Get the physics continua associated with this Time Scale.
     * @return physics continua
     */
    public SolveContinuaContinuumManager getPhysicsContinua()
    {
        return (SolveContinuaContinuumManager) this.getClientServerObject("PhysicsContinua");
    }
    
    public void setPhysicsContinuaInput(DynamicQuerySelectorInput input)
    {
        // The input's selection is applied to the continua manager owned by this time scale.
        input.applyTo(this.getPhysicsContinua());
    }
   
    /**
     * @return {@link DynamicQuerySelectorInput}
     */
    @StarBeanProperty(display="Physics Continua", hint="Physics continua associated with this Time Scale")
    public DynamicQuerySelectorInput getPhysicsContinuaInput()
    {
        // A new input object is built from the current continua on each call.
        return new DynamicQuerySelectorInput(this.getPhysicsContinua());
    }

    public boolean isEmpty() 
    {
        // Always reports non-empty, whether or not any physics continua are attached;
        // TimeScaleEditor checks the continua directly instead.
        return false;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public Collection<Object> getChildren()
    {
        // Copies the superclass children and appends the stopping criterion manager, leaving the
        // superclass collection untouched.
        Vector<Object> keys = new Vector<Object>(super.getChildren());
        keys.add(this.getSolverStoppingCriterionManager());
        return keys;
    }
    
    /**
     * Defines journaling support for child Client-Server objects.
     * @param child The child object.
     * @return String The journal string of the child object.
     */
    @Override
    public String journalChild(ClientServerObject child)
    {
        // The two known children are journalled as getter calls on this object; anything else
        // falls back to the superclass.
        String j = asJournalSymbol();
        
        if (child == getPhysicsContinua())
        {
            j += ".getPhysicsContinua()";
        }
        else if (child == getSolverStoppingCriterionManager())
        {
            j += ".getSolverStoppingCriterionManager()";
        }
        else
        {
            j = super.journalChild(child);
        }
        
        return j;
    }
}
