package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.Simulation;
import star.locale.annotation.StarBean;

/**
 * Abstract base class for data set functions.
 *
 */
@StarBean(
       display = "Data Set Function",
          hint = "Data set function",
    visualId   = "FieldFunctionNodeIcon"
)
public abstract class DataSetFunction
    extends NamedObject
{

    /**
     * Constructs a DataSetFunction.
     *
     * @param key The client - server key
     */
    public DataSetFunction(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Gets the DataSetFunction manager.
     *
     * @return The DataSetFunction manager
     */
    public DataSetFunctionManager getManager()
    {
        // The parent must be a DataSetFunctionManager, or this cast fails.
        return (DataSetFunctionManager) getParent();
    }

    /**
     * Gets the simulation object.
     *
     * @return The simulation object
     */
    public Simulation getSimulation()
    {
        // The simulation is reached through the manager, so this needs the same parent as
        // getManager.
        return getManager().getSimulation();
    }

    /**
     * Gets the function name.
     *
     * @return The function named string
     */
    public String getFunctionName()
    {
        return getString("FunctionName");
    }

    /**
     * Gets the X axis name.
     *
     * @return The X axis name
     */
    public String getXAxisName()
    {
        return getString("XAxisName");
    }

    /**
     * Gets the Y axis name.
     *
     * @return The Y axis name
     */
    public String getYAxisName()
    {
        return getString("YAxisName");
    }

    /**
     * Get the monitor derived data group.
     *
     * @return The monitor derived data group
     */
    public MonitorDerivedDataGroup getMonitorDerivedDataGroup()
    {
        return (MonitorDerivedDataGroup) getClientServerObject("MonitorDerivedDataGroup");
    }

    /**
     * Gets the table derived data group.
     *
     * @return The table derived data group
     */
    public TableDerivedDataGroup getTableDerivedDataGroup()
    {
        return (TableDerivedDataGroup) getClientServerObject("TableDerivedDataGroup");
    }

    /**
     * Gets the derived derived data group.
     *
     * @return The derived derived data group
     */
    public DerivedDerivedDataGroup getDerivedDerivedDataGroup()
    {
        return (DerivedDerivedDataGroup) getClientServerObject("DerivedDerivedDataGroup");
    }

    /**
     * Gets the imported derived data group.
     *
     * @return The imported derived data group
     */
    public ImportedDerivedDataGroup getImportedDerivedDataGroup()
    {
        return (ImportedDerivedDataGroup) getClientServerObject("ImportedDerivedDataGroup");
    }

    /**
     * Gets whether the function is defined on a surface.
     *
     * @return True if the function is defined on a surface, false otherwise
     */
    public boolean isOnSurface()
    {
        return getBoolean("IsOnSurface");
    }

    /**
     * Gets whether the object is empty or not.
     *
     * @return True if the object is empty, false otherwise
     */
    @Override
    public boolean isEmpty()
    {
        // Always false, so a function is never treated as empty, whatever its groups contain.
        return false;
    }

    /**
     * Notifies observers that this function has changed.
     */
    public void notifyChildrenChanged()
    {
        // Signals a change in this function itself. Observers then re-read its child groups.
        getChangedObservable().notifyObservers();
    }

    /**
     * Journals the correct operation for a child.
     *
     * @param child The child key
     *
     * @return The corresponding journal entry string
     */
    @Override
    public String journalChild (ClientServerObject child)
    {
        // Each child is compared by identity with the group getters, so the journal entry names
        // the getter that returns that exact instance, for example
        // "<symbol>.getMonitorDerivedDataGroup()".
        String j = asJournalSymbol() + ".";

        if (child == getDerivedDerivedDataGroup())
        {
            j += "getDerivedDerivedDataGroup()";
        }
        else if (child == getMonitorDerivedDataGroup())
        {
            j += "getMonitorDerivedDataGroup()";
        }
        else if (child == getTableDerivedDataGroup())
        {
            j += "getTableDerivedDataGroup()";
        }
        else if (child == getImportedDerivedDataGroup())
        {
            j += "getImportedDerivedDataGroup()";
        }
        else
        {
            // This replaces the prefix built above instead of appending to it, because other
            // children are journaled by the superclass.
            j = super.journalChild(child);
        }
        return j;
    }
}
