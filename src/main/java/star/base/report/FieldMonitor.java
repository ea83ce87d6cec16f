package star.base.report;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoGui;
import star.base.neo.NeoJournableArgument;
import star.common.DynamicQuerySelectorInput;
import star.common.FieldFunction;
import star.common.PartGroup;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * A Monitor of Field Functions on parts
 */
@StarBean(display = "FieldMonitor",
          hint = "A Monitor of Field Functions on parts",
          visualId = "FieldMonitorIcon")
public abstract class FieldMonitor extends Monitor
{
    /////////////////////
    // PUBLIC ACTIONS //
    ///////////////////

    /**
     * Resets the monitor data
     */
    public void resetData()
    {
        // The flag is set through setSilently. The journal entry below records the action as a
        // resetData call, not as a property change.
        setSilently(RESET_DATA_TAG, true);

        methodToJournal("resetData");
    }

    @Override
    public void export(String fileName)
    {
    }

    //////////////////////
    // ACCESSOR METHODS //
    //////////////////////

    @StarField("Change field function?")
    private static final String CHANGE_FIELD_FUNCTION_Q = Localizer.getField("CHANGE_FIELD_FUNCTION_Q");

    /**
     * %1$s receives the question text as the title (see confirmSetProperty).
     */
    @StarField("Changing field function will discard collected data.  %1$s")
    private static final String CHANGE_FIELD_FUNCTION = Localizer.getField("CHANGE_FIELD_FUNCTION");

    private static final String FIELD_FUNCTIONS_TAG = "FieldFunctions";
    private static final String PARTS_TAG = "Parts";
    private static final String RESET_DATA_TAG = "ResetData";

    /**
     * Creates a new instance of FieldMonitor
     */
    public FieldMonitor(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Get the Parts
     * @return The Parts
     */
    public PartGroup getParts()
    {
        // Assumes the Parts child is a PartGroup; any other type fails the cast.
        return (PartGroup) getClientServerObject(PARTS_TAG);
    }

    /**
     * Gets the parts the monitor is monitoring
     * @return The parts the monitor is monitoring
     */
    @StarBeanProperty(display = "Parts",
                      hint = "Parts which define the inputs")
    public DynamicQuerySelectorInput getPartsInput()
    {

        // Each call wraps the live part group in a new input object.
        return new DynamicQuerySelectorInput(getParts());
    }

    /**
     * Sets the parts the monitor is monitoring
     * @param v The parts the monitor is monitoring
     */
    public void setPartsInput(DynamicQuerySelectorInput v)
    {
        // Applies the selection onto the existing group rather than replacing it, so journalChild
        // can keep naming it getParts().
        v.applyTo(getParts());
    }

    /**
     * Query Collection of objects or groups.
     * @return The objects to be found within.
     */
    public Collection< ? > getObjects()
    {
        return getParts().getObjects();
    }

    /**
     * Query Collection of objects or groups.
     * @param v The objects to be found within.
     */
    public void setObjects(Collection<NamedObject> v)
    {
        getParts().setObjects(v);
    }

    /**
     * Returns the FieldFunctions for all roles
     * @return The FieldFunctions for all roles
     */
    protected Vector<FieldFunction> getFieldFunctions()
    {
        return (Vector<FieldFunction>) getObjectVector(FIELD_FUNCTIONS_TAG);
    }

    ///////////////////////////////////////
    // HOOKS TO CONTROL FIELD A FUNCTION //
    ///////////////////////////////////////

    /**
     * Asks the user to confirm a property change
     * @return _'true`_ if running headless or the user accepted.
     */
    protected final boolean confirmSetProperty(String title, String message)
    {
        // Headless runs never prompt and always accept. The title is passed as the format argument
        // for the message's %1$s.
        return Simulation.isHeadless() ||
        NeoGui.showYesNoDialog(title, String.format(message, title), null);
    }

    /**
     * Confirm field function changes
     * @return _'true`_ if running headless or the user accepted.
     */
    protected boolean confirmSetFieldFunction()
    {
        return confirmSetProperty(CHANGE_FIELD_FUNCTION_Q, CHANGE_FIELD_FUNCTION);
    }

    /**
     * Returns the FieldFunction for the specified role
     * @param  no The 1-based index of the function role
     * @return The FieldFunction for the specified role
     */
    public FieldFunction getFieldFunction(int no)
    {
        // Roles are 1-based. A value of 0, or one above the vector size, throws an index exception
        // from Vector.get.
        return getFieldFunctions().get(no - 1);
    }

    /**
     * Sets the FieldFunction for the specified role
     * @param no The 1-based index of the function role
     * @param v The FieldFunction to use
     */
    protected void setFieldFunction(int no, FieldFunction v)
    {
        // Read, replace one slot, then write the whole vector back. Vector.set does not grow the
        // vector, so no must already be within its size.
        Vector<FieldFunction> vector = getFieldFunctions();
        vector.set(no - 1, v);
        setObjectVector(FIELD_FUNCTIONS_TAG, vector);
        String journalMethodString = "setFieldFunction";
        // Single-role monitors journal plain setFieldFunction. Multi-role ones append the index,
        // for example role 2 gives setFieldFunction2.
        if (vector.size() > 1)
        {
            journalMethodString += Integer.toString(no);
        }

        methodToJournal(journalMethodString, v);
    }

    /**
     * Returns a string representing the supplied child in a journal file.
     * This method allows a CSO to override the default journal string returned for a child.
     * @param child The journalled object
     */
    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol();

        // Compared by identity, so the child must be the instance getParts returns.
        if (child == getParts())
        {
            j += ".getParts()";
        }
        else
        {
            j = super.journalChild(child);
        }

        return j;
    }

    /**
     * Journals property changes, except those of the field functions
     * @param property The property that has been set
     * @param newValue The value that is being set
     */
    @Override
    protected void journalPropertyChange(String property, NeoJournableArgument newValue)
    {
        // Field function changes are already journalled explicitly by setFieldFunction. Passing
        // them on here would record them twice.
        if (!property.equals(FIELD_FUNCTIONS_TAG))
        {
            super.journalPropertyChange(property, newValue);
        }
    }
}
