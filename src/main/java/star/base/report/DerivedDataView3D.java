/*
 * Exposes a slider view whose value, minimum and maximum live in three child objects fetched by
 * key. The slider value is read and written through the SliderVal child. The reported range comes
 * from the min and max children, rounded to five significant digits. A static setter registers a
 * list with DerivedDataUpdater before setting each view, and journalChild maps each of the three
 * children to its accessor call.
 */
package star.base.report;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ScalarRange;
import star.common.ScalarPhysicalQuantity;
import star.common.SingleSliderValue;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/** Class for storing and handling explorer 3D view data
 */
@StarBean(display = "Display slider control", hint = "Used to control 2D & 3D plotting data" )
public class DerivedDataView3D extends DerivedDataView {
    public DerivedDataView3D(ClientServerObjectKey key) {
        super(key);
    }
    
    @StarBeanProperty(display = "Slider Value", booleanValues =
        @StarBeanProperty.BooleanValue(key = "Use_Slider", value = true), 
            hint = "Slider Value")
    @StarBeanBounded(dynamic = true)
    public double getSliderValue() {
        return getSliderVal().getValue();
    }
    
    public void setSliderValue(double v) {
        getSliderVal().setValue(v);
    }
    
    /**
     * Registers the list size as the updater's expected output count before any view changes, so
     * the updater can gather the resulting output updates into one bulk notification.
     */
    public static void setSliderValue(double v, List<DerivedDataView3D> derivedDataView3DList) {
        DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedDataView(derivedDataView3DList);
        for (DerivedDataView3D derivedDataView3D: derivedDataView3DList) {
            derivedDataView3D.setSliderValue(v);
        }
    }
    
    /** Function to get the value range of the slider.
    */
    public ScalarRange getSliderValueRange() {
        // Round both limits to 5 significant digits
        BigDecimal sMinbd = new BigDecimal(getSliderMin().getValue());
        // MathContext(5) rounds half-up to five significant digits, starting from the exact binary
        // value of the double: 0.123456789 becomes 0.12346 and 12345678 becomes 1.2346E7. A NaN or
        // infinite limit makes the BigDecimal constructor throw.
        double sMin = sMinbd.round(new MathContext(5)).doubleValue();
        
        BigDecimal sMaxbd = new BigDecimal(getSliderMax().getValue());
        double sMax = sMaxbd.round(new MathContext(5)).doubleValue();

        return new ScalarRange(sMin, sMax);
    }
    
    public SingleSliderValue getSliderVal() {
        return (SingleSliderValue) getClientServerObject("SliderVal");
    }
    
    public ScalarPhysicalQuantity getSliderMax() {
        return (ScalarPhysicalQuantity) getClientServerObject("SliderMax");
    }
    
    public ScalarPhysicalQuantity getSliderMin() {
        return (ScalarPhysicalQuantity) getClientServerObject("SliderMin");
    }
    
    @Override
    public String journalChild(ClientServerObject child) {
        String j = asJournalSymbol() + ".";       
               
        if (child == getSliderVal()) {
            j += "getSliderVal()";
        } else if (child== getSliderMin()) {
            j += "getSliderMin()";
        } else if (child == getSliderMax()) {
            j += "getSliderMax()";     
        } else {
            j += super.journalChild(child);
        }
        
        return j;
    }
}
