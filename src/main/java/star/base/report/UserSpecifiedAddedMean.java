package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Object for user specification of added mean
 */
@StarBean(inherit = false, display = "User specified added mean",
          hint = "User specification of added mean")
public class UserSpecifiedAddedMean extends ClientServerObject
{
    public UserSpecifiedAddedMean(ClientServerObjectKey key)
    {
        super(key);
    }

    @StarBeanProperty(display = "Added Mean", hint = "Added Mean")
    public ScalarPhysicalQuantityInput getAddedMeanInput()
    {
        // Input is read from and written to the AddedMean quantity, so that child must exist.
        return getAddedMean().getInput();
    }

    public void setAddedMeanInput(ScalarPhysicalQuantityInput v)
    {
        getAddedMean().setInput(v);
    }

    public ScalarPhysicalQuantity getAddedMean()
    {
        return (ScalarPhysicalQuantity) getClientServerObject("AddedMean");
    }

    /**
     * Provides explicit spell-out for object hierarchy when used for object journaling.
     *
     * @param child the object to generate instructions to access
     * @return java journaling instructions to access the sub object
     */
    @Override
    public String journalChild(ClientServerObject child)
    {
        // This prefix is only kept for the added-mean child.
        String j = asJournalSymbol() + ".";
        if (child == getAddedMean())
        {
            j += "getAddedMean()";
        }
        else
        {
            // For any other child the prefix is discarded and the superclass result is used as it
            // stands.
            j = super.journalChild(child);
        }
        return j;
    }
}
