package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Specification for the ideal filter
 */
@StarBean(display = "Ideal Filter",
          hint = "Specification for the ideal filter")
public class Filter extends ClientServerObject
{
    /**
     * Creates a new instance of Filter
     */
    public Filter(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Gets the low cutOff frequency
     * @return The low cutOff frequency
     */
    @StarBeanProperty(display = "Low Cut-off Frequency",
                      hint = "Low Cut-off frequency  used the Filter")
    public ScalarPhysicalQuantityInput getLowCutoffInput()
    {
        // Reads the input of the cutoff child. The setter writes into that same child instead of
        // swapping it.
        return (getLowCutoff().getInput());
    }

    /**
     * Sets the low cutOff frequency
     * @param v The low cutOff frequency
     */
    public void setLowCutoffInput(ScalarPhysicalQuantityInput v)
    {
        getLowCutoff().setInput(v);
    }

    /**
     * Gets the high cutOff frequency
     * @return The high cutOff frequency
     */
    @StarBeanProperty(display = "High Cut-off Frequency",
                      hint = "High Cut-off frequency  used the Filter")
    public ScalarPhysicalQuantityInput getHighCutoffInput()
    {
        return (getHighCutoff().getInput());
    }

    /**
     * Sets the high cutOff frequency
     * @param v The high cutOff frequency
     */
    public void setHighCutoffInput(ScalarPhysicalQuantityInput v)
    {
        getHighCutoff().setInput(v);
    }

    /**
     * Get the low CutOff frequency
     * @return The low CutOff frequency
     */
    public ScalarPhysicalQuantity getLowCutoff()
    {
        // These child keys are what journalChild compares against; renaming one changes which
        // journal path is produced.
        return (ScalarPhysicalQuantity) getClientServerObject("LowCutoff");
    }

    /**
     * Get the high CutOff frequency
     * @return The high CutOff frequency
     */
    public ScalarPhysicalQuantity getHighCutoff()
    {
        return (ScalarPhysicalQuantity) getClientServerObject("HighCutoff");
    }

    /**
     * Returns a string representing the supplied child in a journal file.
     * This method allows a CSO to override the default journal string returned for a child.
     * @param child The journalled object
     */
    @Override
    public String journalChild(ClientServerObject child)
    {
        // The trailing dot gives paths such as "<symbol>.getLowCutoff()". Other children fall back
        // to the superclass and drop this prefix.
        String j = asJournalSymbol() + ".";
        // Identity comparison: the child must be the very instance that the getter returns.
        if (child == getLowCutoff())
        {
            j += "getLowCutoff()";
        }
        else if (child == getHighCutoff())
        {
            j += "getHighCutoff()";
        }
        else
        {
            j = super.journalChild(child);
        }

        return j;
    }
}
