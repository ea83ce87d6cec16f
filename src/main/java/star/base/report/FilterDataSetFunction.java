package star.base.report;

import java.util.ArrayList;
import java.util.Collection;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.SerializableEnum;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.FilterType;

/**
 * Freqiency domain filter data function
 */
@StarBean(display = "Frequency domain filter data function",
          hint = "Freqiency domain filter data function",
          visualId = "UserFieldFunctionNodeIcon")
public abstract class FilterDataSetFunction extends SignalDataSetFunction
{
    /**
     * This tag is both the storage key and the link name of the filter type property.
     */
    private static final String FILTER_TYPE_TAG = "FilterType";

    /**
     * Creates a new instance of FilterDataSetFunction
     * @param key The object key
     */
    public FilterDataSetFunction(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Returns the update frequency
     * @return The update frequency
     */
    @StarBeanProperty(display = "Update Interval",
                      hint = "How often function is recomputed in terms of number of time steps")
    public int getUpdateFrequency()
    {
        // Per the hint, this is counted in time steps, not in time units.
        return getInt("UpdateFrequency");
    }

    /**
     * Sets the update frequency
     * @param v The update frequency
     */
    public void setUpdateFrequency(int v)
    {
        set("UpdateFrequency", v);
    }

    /**
     * Gets the start time
     * @return The start time
     */
    @StarBeanProperty(display = "Start Time",
                      hint = "Start time used the FFT analysis",
                      link = "StartSignal")
    public ScalarPhysicalQuantityInput getStartTimeInput()
    {
        // Start and end times live in the StartSignal and EndSignal children, which the property
        // links name.
        return getStartSignal().getInput();
    }

    /**
     * Sets the start time
     * @param v The start time
     */
    public void setStartTimeInput(ScalarPhysicalQuantityInput v)
    {
        getStartSignal().setInput(v);
    }

    /**
     * Gets the cutOff time
     * @return The cutOff time
     */
    @StarBeanProperty(display = "Cut-off Time",
                      hint = "Cut-off time used the FFT analysis",
                      link = "EndSignal")
    public ScalarPhysicalQuantityInput getEndTimeInput()
    {
        return getEndSignal().getInput();
    }

    /**
     * Sets the cutOff time
     * @param v The cutOff time
     */
    public void setEndTimeInput(ScalarPhysicalQuantityInput v)
    {
        getEndSignal().setInput(v);
    }

    /**
     * Returns the type of filter
     * @return The type of filter
     */
    @StarBeanProperty(display = "Filter Type",
                      hint = "Type of filter to be applied",
                      link = FILTER_TYPE_TAG)
    public FilterType getFilterTypeEnum()
    {
        return getEnum(FILTER_TYPE_TAG, FilterType.class);
    }

    /**
     * Sets the type of filter
     * @param v The type of filter
     */
    public void setFilterType(FilterType v)
    {
        set(FILTER_TYPE_TAG, v);
        // Notification comes after the set, so anything reacting to it already sees the new filter
        // type.
        notifyChildrenChanged();
    }

    /**
     * Returns the type of filter as its integer value
     * @return The integer value of the filter type
     */
    @Deprecated
    public int getFilterType()
    {
        // Integer form of the enum, kept for callers that still use int codes.
        return getFilterTypeEnum().getValue();
    }

    /**
     * Sets the type of filter from its integer value
     * @param v The integer value of the filter type
     */
    @Deprecated
    public void setFilterType(int v)
    {
        // Converts the code to its FilterType element, then goes through the enum setter so the
        // child notification still happens.
        this.setFilterType(SerializableEnum.Utils.getElement(FilterType.class, v));
    }

    /**
     * Hook to return descendents
     */
    @Override
    public Collection<Object> getChildren()
    {
        // Copies the inherited children into a new list so that adding the derived data group
        // leaves the base collection unchanged.
        Collection<Object> children = new ArrayList<Object>(super.getChildren());

        // Hook in the derived data group
        children.add(getImportedDerivedDataGroup());
        return children;
    }
}
