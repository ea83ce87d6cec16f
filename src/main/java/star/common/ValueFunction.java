/*
 * Abstract base for spatially invariant functions that carry a Units reference under the "Units"
 * key, which can be set through set or through setSilently. Its journal symbol is inlined.
 * journalChild writes the units child as "<symbol>.getUnits()" and passes any other child to the
 * superclass.
 */
package star.common;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Spatially invariant Field Function.
 */
@Internal
@StarBean(display="Value Function", hint="Spatially invariant function")
public abstract class ValueFunction extends ClientServerObject implements AbstractFunction
{
    protected ValueFunction(ClientServerObjectKey key)
    {
        super(key);
    }
    
    public Units getUnits()
    {
        return (Units) getClientServerObject("Units");
    }

    public void setUnits(Units v)
    {
        set("Units", v);
    }

    public void setUnitsSilently(Units v)
    {
        setSilently("Units", v);
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public boolean inlineJournalSymbol()
    {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";

        // This is an identity comparison, so only the exact Units object referenced right now
        // matches.
        if (child == getUnits())
        {
            j += "getUnits()";
        }
        else
        {
            // This branch discards the prefix built above and uses the superclass result as is.
            j = super.journalChild(child);
        }
        return j;
    }

}
