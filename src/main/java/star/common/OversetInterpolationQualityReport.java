package star.common;

import java.util.Locale;

import star.annotation.StarBeanBounded;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.report.OversetInterfaceReport;
import star.base.report.Report;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Interpolation quality can be measured using three different ways i.e. Maximum,
 * Euclidean and Threshold. In maximum method error is measured as maximum
 * pointwise deviation from unity. In Threshold, number of cells which are
 * above the given threshold is reported. In Euclidean method, error is
 * measured as square root of sum of squares. Note, unlike the first two,
 * Threshold is always reported as an absolute value and NOT normalized.
 *
 * This report shows the quality of intepolation done in the overset
 * interor of the overset mesh.
 */
@StarBean(display ="Overset Interpolation Quality Report", hint = "Measures the quality of the overset interpolation")
public class OversetInterpolationQualityReport extends OversetInterfaceReport 
        implements Selectable 
{

    /**
     * Overset interpolation quality Report printer, derived
     * from OversetInterfaceReportPrinter
     */
    protected class OversetInterpolationQualityReportPrinter extends OversetInterfaceReport.OversetInterfaceReportPrinter {

        protected OversetInterpolationQualityReportPrinter() {
            super();
        }

        @Override
        protected void reportSpecificInfo() {
            // Only the label differs between the two branches. Both print getValue() and the units
            // string with Locale.US, so the decimal point is always a period. For example, 0.0125
            // prints as "Rel. Deviation: 0.012500" followed by the units.
            if(OversetInterpolationQualityReport.this.getAbsoluteValue()) {
                println(String.format(Locale.US, 
                                      ABS_VALUE_FMT, 
                                      OversetInterpolationQualityReport.this.getValue(), 
                                      getUnitsString()));
            } else {
                println(String.format(Locale.US, 
                                      REL_VALUE_FMT, 
                                      OversetInterpolationQualityReport.this.getValue(), 
                                      getUnitsString()));
            }
        }
    }

    /** Title Field */
    @StarField("Overset Interpolation Quality Measure")
    private static final String REPORT_TITLE = Localizer.getField("REPORT_TITLE");
    
    /**
     * Format string for an absolute deviation. Argument 1 is the value and argument 2 is the units
     * string.
     */
    @StarField("Abs. Deviation: %1$f %2$s")
    private static final String ABS_VALUE_FMT = Localizer.getField("ABS_VALUE_FMT");

    /** Format String for a relative deviation */
    @StarField("Rel. Deviation: %1$f %2$s")
    private static final String REL_VALUE_FMT = Localizer.getField("REL_VALUE_FMT");
    
    /**
     * Child key for the norm option. It is also the link target of the Norm Type property and the
     * name fired by setNormType.
     */
    public static final String REPORT_OVERSET_INTERPOLATION_QUALTIY_OPTION    = "NormType";     
    public static final String INTERPOLATION_QUALITY_THRESHOLD = "InterpolationQualityThreshold";
    
    public OversetInterpolationQualityReport(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    protected String getReportTitle() {
        return REPORT_TITLE;
    }

    @Override
    protected Report.ReportPrinter getReportPrinter() {
        return new OversetInterpolationQualityReportPrinter();
    }

    /**
     * The value comes from the report monitor and is not recomputed here.
     */
    public double getValue() {
        return getReportMonitorValue();
    }


    /**
     * Returns boolean whether to report an absolute value
     * @return boolean
     */
    @StarBeanProperty(display="Absolute Value", hint="Reports a non-normalized value")
    public boolean getAbsoluteValue() {
        return getBoolean("AbsoluteValue");
    }

    /**
     * Sets property
     * @param newValue
     */
    public void setAbsoluteValue(boolean newValue) {
        set("AbsoluteValue" ,newValue);
    }
    
    public boolean isThresholdOptionReport()
    {
        // True only when the selected integer equals THRESHOLD's value, 2.
        return (getNormType().getSelected() == OversetInterpolationQualityReportOption.Type.THRESHOLD.getValue() ) ? true:false;    
    }
    
    public OversetInterpolationQualityReportOption getNormType() 
    {
        return (OversetInterpolationQualityReportOption) getClientServerObject(REPORT_OVERSET_INTERPOLATION_QUALTIY_OPTION);
    }
    
    @StarBeanProperty(
                    display="Norm Type", 
                    hint="Specify norm to be used for reporting interpolation quality",
                    link = REPORT_OVERSET_INTERPOLATION_QUALTIY_OPTION   
    )    
    public EnumeratedOptionInput getSelectedLogicalOption() {
        return getNormType().getSelectedInput();
    }

    /**
     * Stores through the norm option child, then fires under its key so views of the linked Norm
     * Type property refresh.
     */
    public void setNormType(EnumeratedOptionInput newValue) {
        getNormType().setSelectedInput(newValue);
        firePropertyChange(REPORT_OVERSET_INTERPOLATION_QUALTIY_OPTION);
    }
    
    /**
     * Bounded below by zero, with zero itself allowed.
     */
    @StarBeanProperty (display="Threshold Value", 
                    hint="Specify threshold above which the number of elements is reported",
                    link = INTERPOLATION_QUALITY_THRESHOLD   
    )
    @StarBeanBounded (min=0., includeMin=true)
    public double getInterpolationQualityThreshold()
    {
        return getDouble(INTERPOLATION_QUALITY_THRESHOLD);
    }
    
    public void setInterpolationQualityThreshold(double quality)
    {
        set(INTERPOLATION_QUALITY_THRESHOLD, quality);
        // Fired after the set, so listeners read the new threshold.
        firePropertyChange(INTERPOLATION_QUALITY_THRESHOLD);
    }
    
    @Override
    public String journalChild(ClientServerObject child)
    {
        String j = asJournalSymbol() + ".";
        // The norm option journals as getNormType(). Every other child returns the superclass's
        // whole string, and the local prefix is dropped.
        if(child==getNormType())
            j+="getNormType()";
        else
            j=super.journalChild(child);
        return j;
    }

}
