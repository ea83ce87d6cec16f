/*
 * Exposes one scalar physical quantity child, the reference sound pressure, as an editable bean
 * property. Reads and writes go through that child's input object, each write notifies listeners,
 * and journalChild gives the child a getter-based journal path.
 */
package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.ScalarPhysicalQuantity;
import star.common.ScalarPhysicalQuantityInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A sub-property object that describes the Reference Sound Pressure.
 *
 */
@StarBean(inherit = false,
    display = "Reference Sound Pressure",
    hint = "Input used to define the Reference Sound Pressure")
public class ReferenceSoundPressureFDSpectra extends ClientServerObject
{
    public ReferenceSoundPressureFDSpectra(final ClientServerObjectKey key)
    {
        super(key);
    }

    @StarBeanProperty(display = "Value", hint = "Reference Sound Pressure number")
    public ScalarPhysicalQuantityInput getReferenceSoundPressureFDSpectraValueInput()
    {
        return getReferenceSoundPressureFDSpectraValue().getInput();
    }

    public void setReferenceSoundPressureFDSpectraValueInput(final ScalarPhysicalQuantityInput v)
    {
        getReferenceSoundPressureFDSpectraValue().setInput(v);
        // Fired after setInput so listeners see the new value; the event name is the child's key,
        // not the Input property name.
        firePropertyChange("ReferenceSoundPressureFDSpectraValue");
    }

    public ScalarPhysicalQuantity getReferenceSoundPressureFDSpectraValue()
    {
        return (ScalarPhysicalQuantity) getClientServerObject("ReferenceSoundPressureFDSpectraValue");
    }

    @Override
    public String journalChild(final ClientServerObject child)
    {
        // Only the reference sound pressure child gets the custom path, symbol plus
        // ".getReferenceSoundPressureFDSpectraValue()"; any other child replaces this prefix with
        // the superclass result.
        String j = asJournalSymbol() + ".";
        if (child == getReferenceSoundPressureFDSpectraValue())
        {
            j += "getReferenceSoundPressureFDSpectraValue()";
        }
        else
        {
            j = super.journalChild(child);
        }
        return j;
    }
}
