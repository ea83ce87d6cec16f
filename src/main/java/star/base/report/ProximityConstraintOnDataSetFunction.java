package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A sub-property to define the proximity tolerance that is used in a proximity constraint that is applied to a data set
 * function. This proximity constraint may be enabled or disabled by modifying the "Enabled" option. When enabled, one
 * may modify the relative proximity tolerance, or toggle the option "IsAbsolute" to enter an absolute value.
 *
 */
@StarBean(display = "Proximity Constraint",
        hint = "Proximity Constraint")
public class ProximityConstraintOnDataSetFunction
    extends ClientServerObject
{
    private static final String PROXIMITY_TOLERANCE = "ProximityTolerance";
    private static final String ENABLED = "Enabled";

    public ProximityConstraintOnDataSetFunction(final ClientServerObjectKey key)
    {
        super(key);
    }

    @StarBeanProperty(display = "Enable",
            hint = "Enable proximity constraint")
    public boolean getEnabled()
    {
        return getBoolean(ENABLED);
    }

    public void setEnabled(final boolean newValue)
    {
        set(ENABLED, newValue);
    }

    @StarBeanProperty(display = "Relative Proximity Tolerance",
            hint = "Specify the proximity tolerance relative to maximum target mesh size")
    public double getProximityTolerance()
    {
        return getDouble(PROXIMITY_TOLERANCE);
    }

    public void setProximityTolerance(final double newValue)
    {
        // Writes are dropped silently unless the constraint is enabled and in relative mode, so
        // Enabled and IsAbsolute must be set before this value.
        if (getEnabled() && !getIsAbsolute())
            set(PROXIMITY_TOLERANCE, newValue);
    }

    @StarBeanProperty(display = "Use Absolute Tolerance",
            hint = "Use the absolute tolerance for the proximity check")
    public boolean getIsAbsolute()
    {
        // This key is written inline rather than as a constant, and setIsAbsolute must use the
        // same string.
        return getBoolean("IsAbsolute");
    }

    public void setIsAbsolute(final boolean newValue)
    {
        set("IsAbsolute", newValue);
    }

    @StarBeanProperty(display = "Absolute Proximity Tolerance",
            hint = "Specify the absolute value of proximity tolerance")
    public ScalarPhysicalQuantityInput getAbsoluteToleranceInput()
    {
        return getAbsoluteTolerance().getInput();
    }

    public void setAbsoluteToleranceInput(final ScalarPhysicalQuantityInput v)
    {
        // Ignored unless the constraint is enabled and in absolute mode, and the input also passes
        // the isConstantValue check; a non-constant input (null constant) is applied unchecked.
        if (getEnabled() && getIsAbsolute() && (v.isConstantValue() == null || v.isConstantValue() >= 0))
            getAbsoluteTolerance().setInput(v);
    }

    public ScalarPhysicalQuantity getAbsoluteTolerance()
    {
        return (ScalarPhysicalQuantity) getClientServerObject("AbsoluteTolerance");
    }

    @Override
    public String journalChild(final ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        // Identity comparison: only the exact child returned by getAbsoluteTolerance gets a
        // journal path here.
        if (child == getAbsoluteTolerance())
        {
            j += "getAbsoluteTolerance()";
        }
        else
        {
            // Other children are journaled by the superclass, and the prefix built above is
            // discarded.
            j = super.journalChild(child);
        }
        return j;
    }
}
