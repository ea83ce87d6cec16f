/*
 * Field function that flags cells having a face of near-zero area. The cutoff is a child quantity
 * stored under "ZeroFaceAreaTolerance". Its input is exposed as a bean property, and setting it
 * writes through to that child and then fires a property change. journalChild names the tolerance
 * child so journal entries can refer to it.
 */
package star.common;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * The ZeroFaceAreaIndicatorFunction class.
 * <P>
 * Indicates cells that have a face with near-zero area.
 */
@StarBean(display="Zero Face Area Indicator",
          hint="Indicates if the cell has a face with near-zero area")
public class ZeroFaceAreaIndicatorFunction
    extends PrimitiveFieldFunction
{
    public ZeroFaceAreaIndicatorFunction(ClientServerObjectKey key)
    {
        super(key);
    }

    public ScalarPhysicalQuantity getZeroFaceAreaTolerance() {
        return (ScalarPhysicalQuantity) getClientServerObject("ZeroFaceAreaTolerance");
    }

    @StarBeanProperty(display="Zero Face Area Tolerance",
                      hint="Zero Face Area Tolerance",
                      booleanValues = {@StarBeanProperty.BooleanValue(key = "AllowGrouping", value = false)})
    public ScalarPhysicalQuantityInput getZeroFaceAreaToleranceInput() {
        // Delegates to the stored tolerance quantity, so this throws NullPointerException if no
        // tolerance object exists.
        return getZeroFaceAreaTolerance().getInput();
    }

    public void setZeroFaceAreaToleranceInput(ScalarPhysicalQuantityInput v) {
        getZeroFaceAreaTolerance().setInput(v);
        // Fired after the child is updated, so listeners see the new input; the event name matches
        // the property's getter.
        firePropertyChange("ZeroFaceAreaToleranceInput");
     }

    @Override
    public String journalChild(ClientServerObject child) {
        // For the tolerance child this yields "<symbol>.getZeroFaceAreaTolerance()". Other
        // children get the superclass's journal text instead.
        String j = asJournalSymbol() + ".";
        if (child == getZeroFaceAreaTolerance()) {
            j += "getZeroFaceAreaTolerance()";
        }
        else {
            j = super.journalChild(child);
        }
        return j;
    }

}
