package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Specification for the finite impulse response filter
 */
@StarBean(display = "FIR Filter",
          hint = "Specification for the finite impulse response filter")
public class FirFilter extends Filter
{
    /**
     * Creates a new instance of FirFilter
     */
    public FirFilter(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Gets the 1/2 support number
     * @return The 1/2 support number
     */
    @StarBeanProperty(display = "Filter Coefficients",
                      hint = "Total number of coeffiencents used to construct the filter in 2N+1")
    public int getNSupport()
    {
        // Stores N, the half support. The filter uses 2N+1 coefficients, so N=10 gives 21.
        return getInt("NSupport");
    }

    /**
     * Sets the 1/2 support number
     * @param v The 1/2 support number
     */
    public void setNSupport(int v)
    {
        set("NSupport", v);
    }

    /**
     * Get the filtered signal start time
     * @return The filtered signal start time input
     */
    @StarBeanProperty(display = "Filtered Signal Start Time",
                      hint = "Start time for the filtered signal",
                      readOnly = true)
    public ScalarPhysicalQuantityInput getFilterStartTimeInput()
    {
        // Read-only in the property sheet, although a public setter still writes this child's
        // input.
        return this.getFilterStartTime().getInput();
    }

    /**
     * Set the Filtered signal start time
     * @param v The filter start time input
     */
    public void setFilterStartTimeInput(ScalarPhysicalQuantityInput v)
    {
        this.getFilterStartTime().setInput(v);
    }

    /**
     * Get the filtered signal end time
     * @return The filtered signal end time input
     */
    @StarBeanProperty(display = "Filtered Signal Cut-off Time",
                      hint = "Cut-off time for the filtered signal",
                      readOnly = true)
    public ScalarPhysicalQuantityInput getFilterEndTimeInput()
    {
        return this.getFilterEndTime().getInput();
    }

    /**
     * Set the Filtered signal end time
     * @param v The filter end time input
     */
    public void setFilterEndTimeInput(ScalarPhysicalQuantityInput v)
    {
        this.getFilterEndTime().setInput(v);
    }

    /**
     * Get the start time
     * @return The start time
     */
    public ScalarPhysicalQuantity getFilterStartTime()
    {
        return (ScalarPhysicalQuantity) getClientServerObject("FilterStartTime");
    }

    /**
     * Get the filtered end time
     * @return The filtered end time
     */
    public ScalarPhysicalQuantity getFilterEndTime()
    {
        return (ScalarPhysicalQuantity) getClientServerObject("FilterEndTime");
    }

    /**
     * Returns a string representing the supplied child in a journal file.
     * This method allows a CSO to override the default journal string returned for a child.
     * @param child The journalled object
     */
    @Override
    public String journalChild(ClientServerObject child)
    {
        // The dot prefix yields paths like "<symbol>.getFilterEndTime()".
        String j = asJournalSymbol() + ".";

        // Compared by identity against the instances the getters return.
        if (child == getFilterEndTime())
        {
            j += "getFilterEndTime()";
        }
        else if (child == getFilterStartTime())
        {
            j += "getFilterStartTime()";
        }
        else
        {
            // Other children, including the low and high cutoffs, are handled by
            // Filter.journalChild.
            j = super.journalChild(child);
        }

        return j;
    }
}
