package star.base.report;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoException;
import star.common.Dimensions;
import star.common.FieldFunction;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Scalar reports are reports that calculate, plot over iteration and file
 * dump the result of some scalar function.
 */
@StarBean(display= "Scalar Report", hint="Scalar report")
public abstract class ScalarReport extends AnalysisReport {

    @StarField(" (Smooth)")
    private static final String SMOOTH = Localizer.getField("SMOOTH");

    /**
     * Builds the title and writes the per-part scalars for this report.
     */
    protected class ScalarReportPrinter extends ReportPrinter {

        @Override
        public void print() {
            // The returned value is not used here.
            getValue();
            printPartScalars(getParts().getObjects());
        }

        @Override
        protected String getPrinterTitle() {
            // For example, a smoothed report gives "<title> of <function name> on <representation>
            // (Smooth)"; with no representation the text after "on " is empty.
            String interp = getSmooth() ? SMOOTH : "";
            String rep = (getRepresentation() != null) ? getRepresentation().toString(): "";
            return getReportTitle() + " of " + getScalar().getPresentationName() + " on " + rep + interp;
        }
    }

    protected ScalarReport(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Gets the value of the report for the given part.
     *
     * @param part a {@link ClientServerObject}
     * @return The requested value.
     */
    public double getValue(ClientServerObject part) {
        return getPartDouble(part);
    }

    /**
     * @param part - A {@link ClientServerObject}
     * @return <code>true</code> if the given part has an associated value.
     * @throws NeoException if the given part is not one of the report's parts.
     */
    public boolean hasValue(ClientServerObject part) {
        // Membership is checked by object key, so a part outside the report is rejected rather
        // than reported as having no value.
        if (!getParts().has(part.getObjectKey())) {
            throw new NeoException("ScalarReport.getValue(ClientServerObject part): \"" + part +
                    "\" is not a member of report \"" + toString() + "\"");
        }

        // A null converted value means the part has no value.
        return getConvertedDouble(part) != null;
    }

    public double getValue() {
        return getReportMonitorValue();
    }

    @Override
    public double getReportMonitorValue() {
        // The converted value can be null (see hasValue); returning it as a primitive double then
        // throws NullPointerException.
        return getConvertedDouble(this);
    }

    @Override
    protected ReportPrinter getReportPrinter() {
        return new ScalarReportPrinter();
    }

    @StarBeanProperty(display="Field Function",
    hint="Field function report is based on",
    booleanValues=@StarBeanProperty.BooleanValue(key="scalars", value=true))
    public FieldFunction getFieldFunction() {
        return (FieldFunction) getClientServerObject("FieldFunction");
    }

    public void setFieldFunction(FieldFunction fieldFunction) {
        set("FieldFunction", fieldFunction);
    }

    /**
     * Alias kept for the field function accessors.
     */
    @Deprecated
    public FieldFunction getScalar() {
        return getFieldFunction();
    }

    @Deprecated
    public void setScalar(FieldFunction fieldFunction) {
        setFieldFunction(fieldFunction);
    }

    @Override
    public Dimensions getDimensions() {
        return getFieldFunction().getDimensions();
    }
}
