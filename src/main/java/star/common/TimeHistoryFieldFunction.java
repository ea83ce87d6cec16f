package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.report.FirFilter;
import star.locale.annotation.StarBean;

/**
 * A signal field function.
 */
@StarBean(display="Time History Field Function", hint="Field function")
public class TimeHistoryFieldFunction extends SignalFieldFunction
{
    
    /**
     * Constructor for internal use only.
     * @param key The key for Client-Server communication.
     */
    public TimeHistoryFieldFunction(ClientServerObjectKey key)
    {
        super(key);
    }


    /**
     * Defines journaling support for child Client-Server objects.
     * @param child The child object.
     * @return String The journal string of the child object.
     */
    public String journalChild(ClientServerObject child)
    {
        // Only the FIR filter child is journalled as a getter call on this object; every other
        // child goes to the superclass, which replaces the prefix built here.
        String j = this.asJournalSymbol() + ".";

        if (child == this.getFirFilter())
        {
            j += "getFirFilter()";
        }
        else
        {
            j = super.journalChild(child);
        }

        return j;
    }

    public FirFilter getFirFilter()
    {
        // Casts the inherited filter, so a filter that is not a FirFilter throws
        // ClassCastException.
        return (FirFilter) this.getFilter();
    }

}
