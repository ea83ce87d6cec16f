package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Adjoint cost function object.
 */
@StarBean(display = "Adjoint Cost Function", hint = "Adjoint cost function", visualId = "default")
public class AdjointCostFunction extends NamedObject
{
     /// String id of the 'ID' property.
    public static final String PROP_ID = "ID";

    /// String id of the 'Active' property.
    public static final String PROP_ACTIVE = "Active";

    /// String id of the 'Solver Stopping Criterion Manager' property.
    public static final String PROP_SOLVER_STOPPING_CRITERION_MANAGER = "SolverStoppingCriterionManager";

    /**
     * Constructs a new AdjointCostFunction object.
     *
     * @param key Object key.
     */
    public AdjointCostFunction(ClientServerObjectKey key)
    {
        // This object must be created under an AdjointCostFunctionManager;
        // getAdjointCostFunctionManager casts the parent to it.
        super(key);
    }

    /**
     * @return The AdjointCostFunctionManager associated with this AdjointCostFunction.
     */
    public AdjointCostFunctionManager getAdjointCostFunctionManager()
    {
        return (AdjointCostFunctionManager) getParent();
    }
    
    /**
     * @return The ID of this AdjointCostFunction.
     */
    @StarBeanProperty(readOnly = true, display = "ID", hint = "Component id")
    public int getID()
    {
        // The ID is read-only here; it is assigned by the server.
        return getInt(PROP_ID);
    }

    /**
     * Set the active state of this AdjointCostFunction
     *
     * @param newValue AdjointCostFunction active state
     */
    public void setActive(boolean newValue)
    {
        set(PROP_ACTIVE, newValue);
    }

    /**
     * @return The active state of this AdjointCostFunction
     */
    @StarBeanProperty(display = "Active", hint = "This cost function is active during step/run")
    public boolean getActive()
    {
        return getBoolean(PROP_ACTIVE);
    }

    /**
     * Destroy this AdjointCostFunction by removing it from its manager.
     */
    public void destroy()
    {
        // Removal goes through the manager, so the manager decides what destroying this object
        // means.
        getAdjointCostFunctionManager().remove(this);
    }
    
    /**
     * @return The SolverStoppingCriterionManager of the AdjointCostFunction.
     */
    public SolverStoppingCriterionManager getSolverStoppingCriterionManager()
    {
        // This manager is created with the cost function and always present, which isEmpty relies
        // on.
        return (SolverStoppingCriterionManager) getClientServerObject(PROP_SOLVER_STOPPING_CRITERION_MANAGER);
    }
    
    /**
     * @return false, the AdjointCostFunction always has children.
     */
    @Override
    public boolean isEmpty()
    {
        // One child by construction (SolverStoppingCriterionManager)
        return false;
    }
    
    /**
     * The base children are copied so the stopping criterion manager can be appended without
     * changing the base collection.
     */
    @Override
    public Collection<Object> getChildren()
    {
        // Add all keys in base class
        Vector<Object> keys = new Vector<Object>(super.getChildren());

        keys.add(getSolverStoppingCriterionManager());

        return keys;
    }
    
    /**
     * Returns the journal sequence for this child.
     *
     * @param child The child object.
     * @return The journal sequence.
     */
    @Override
    public String journalChild(ClientServerObject child)
    {
        // The manager is journaled by its getter, and every other child is passed to the base
        // class.
        String j = asJournalSymbol() + ".";
        if (child == getSolverStoppingCriterionManager())
        {
            j += "getSolverStoppingCriterionManager()";
        }
        else
        {
            j = super.journalChild(child);
        }

        return j;
    }
}
