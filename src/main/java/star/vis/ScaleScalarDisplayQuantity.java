package star.vis;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * <p>
 * Display quantity for scaling point size by a scalar field.
 *
 * </p>
 */
@StarBean(display = "Point Size Scale Field", hint = "Scalar field for point size scaling")
public class ScaleScalarDisplayQuantity extends ScalarDisplayQuantity
{
    /**
     * These keys name the child objects and the flag. The getters and journalChild depend on them.
     */
    private static final String MAP_MIN_TAG = "MapMin";
    private static final String MAP_MAX_TAG = "MapMax";
    private static final String MAP_TAG = "MapSize";

    public ScaleScalarDisplayQuantity(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Lower value of the mapped size range.
     * @return The {@link ScalarPhysicalQuantity mapMin} value
     */
    public ScalarPhysicalQuantity getMapMin()
    {
        return (ScalarPhysicalQuantity) getClientServerObject(MAP_MIN_TAG);
    }

    /**
     * Upper value of the mapped size range.
     * @return The {@link ScalarPhysicalQuantity mapMax} value
     */
    public ScalarPhysicalQuantity getMapMax()
    {
        return (ScalarPhysicalQuantity) getClientServerObject(MAP_MAX_TAG);
    }

    /** Map the Scale Field Values to Size. */
    @StarBeanProperty(display = "Map Values", hint = "Map scalar values")
    public boolean getMapSize()
    {
        return getBoolean(MAP_TAG);
    }

    public void setMapSize(boolean v)
    {
        set(MAP_TAG, v);
    }

    /**
     * Lower value of the mapped size range.
     */
    @StarBeanProperty(display = "Map Size Minimum", hint = "Minimum mapped size value")
    public ScalarPhysicalQuantityInput getMapMinInput()
    {
        return getMapMin().getInput();
    }

    public void setMapMinInput(ScalarPhysicalQuantityInput v)
    {
        // The maximum is pulled up to the new minimum unless it is strictly greater. For example,
        // with max 5 and a new min of 8, max becomes 8.
        getMapMin().setInput(v);

        // if the new minimum is not below the maximum, the maximum follows it

        ScalarPhysicalQuantity newMax = (getMapMax().getInternalValue() > getMapMin().getInternalValue()) ? //
                getMapMax() : // keep max unchanged
                getMapMin();   // update max to follow new min

        // The input is copied rather than a plain number, so the maximum also takes over the
        // minimum's units and form.
        getMapMax().setInput(newMax.getInput());


    }

    /**
     * Upper value of the mapped size range.
     */
    @StarBeanProperty(display = "Map Size Maximum", hint = "Maximum mapped size value")
    public ScalarPhysicalQuantityInput getMapMaxInput()
    {
        return getMapMax().getInput();
    }

    public void setMapMaxInput(ScalarPhysicalQuantityInput v)
    {
        // The minimum is pulled down to the new maximum unless it is strictly smaller. For
        // example, with min 3 and a new max of 1, min becomes 1.
        getMapMax().setInput(v);
        // if the new maximum is not above the minimum, the minimum follows it
        ScalarPhysicalQuantity newMin = (getMapMin().getInternalValue() < getMapMax().getInternalValue()) ? //
                getMapMin() : // keep min unchanged
                getMapMax();  // update min to follow new max

        getMapMin().setInput(newMin.getInput());
    }

    @Deprecated
    public double[] getMapto()
    {
        // These are internal values, with the minimum at index 0 and the maximum at index 1.
        return new double[]{getMapMin().getInternalValue(), getMapMax().getInternalValue()};
    }

    @Override
    public String journalChild(ClientServerObject child)
    {
        // Children are journaled through the getter names used above, and anything else is
        // journaled by the parent.
        String j = asJournalSymbol() + ".";
        if (child == getMapMin())
        {
            j += "getMapMin()";
        }
        else if (child == getMapMax())
        {
            j += "getMapMax()";
        }
        else
        {
            j = super.journalChild(child);
        }
        return j;
    }

}
