package star.base.report;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.NeoException;
import star.base.neo.SummaryReport;
import star.common.ApplyRepresentation;
import star.common.DynamicQuerySelectorInput;
import star.common.PartGroup;
import star.common.Representation;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

@StarBean(display = "Analysis", hint = "Analysis report")
public abstract class AnalysisReport extends Report implements ApplyRepresentation {
    protected AnalysisReport(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Localized text; the annotation gives the default wording.
     */
    @StarField(" accounting for idealization")
    protected static final String ACCOUNTING_FOR_IDEALIZATION_SUFFIX = Localizer.getField("ACCOUNTING_FOR_IDEALIZATION_SUFFIX");
    private static final String IS_VALID_FOR_SOL_REP = "IsValidForSolRep";

    /**
     * Enable the report smoothing option
     *
     * @param v = true or false.
     */
    public void setSmooth(boolean v) {
        set("Smooth", v);
    }

    /**
     * Get the report smoothing option
     *
     * @return true if smoothing enabled, otherwise false
     */
    @StarBeanProperty(display = "Smooth Values", hint = "Use node (interpolated) values", index = 12, expert = true)
    public boolean getSmooth() {
        return getBoolean("Smooth");
    }

    private class AnalysisReportPrinter extends Report.ReportPrinter {
        private AnalysisReportPrinter() {
        }

        @Override
        public void print() {
            // Called before the part scalars are printed; its return value is not used here.
            getReportMonitorValue();
            printPartScalars(getParts().getObjects());
        }
    }

    /**
     * Get the parts that define the inputs
     *
     * @return PartGroup
     */
    public PartGroup getParts() {
        return (PartGroup) getClientServerObject("Parts");
    }

    /**
     * Get the objects currently being analyzed.
     *
     * @return Collection of NamedObjects
     */
    public Collection<NamedObject> getObjects() {
        return getParts().getObjects();
    }

    @StarBeanProperty(display = "Parts", index = 10, hint = "Parts that define the inputs")
    public DynamicQuerySelectorInput getPartsInput() {
        // A new input wrapper is built over the same part group on each call.
        return new DynamicQuerySelectorInput(getParts());
    }

    public void setPartsInput(DynamicQuerySelectorInput v) {
        // Applies the selection to the existing part group rather than replacing the group.
        v.applyTo(getParts());
    }

    /**
     * @return the representation
     */
    @StarBeanProperty(expert = true, index = 11, display = "Representation", hint = "Finite Volume or Mesh representation")
    public Representation getRepresentation() {
        return (Representation) getClientServerObject("Representation");
    }

    @Override
    public void applyRepresentation(Representation r) {
        // The ApplyRepresentation contract is met by storing the representation as a property.
        setRepresentation(r);
    }

    /**
     * @param r Set the representation
     */
    public void setRepresentation(Representation r) {
        set("Representation", r);
    }

    /**
     * @return whether the report is valid for the solution representation
     */
    public boolean isValidForSolRep() {
        return getBoolean(IS_VALID_FOR_SOL_REP);
    }

    /**
     * Sets the objects being analyzed.
     *
     * @param v objects to be analyzed.
     */
    public void setObjects(Collection<NamedObject> v) {
        getParts().setObjects(v);
    }

    /**
     * Intentionally empty: no children are added to the summary.
     */
    @Override
    public void summarizeChildren(SummaryReport report) {
    }

    /**
     * Return a string for referencing the given child.
     *
     * @param child the child object.
     */
    @Override
    public String journalChild(ClientServerObject child) {
        // The prefix is discarded for children other than the parts group.
        String j = asJournalSymbol() + ".";

        if (child == getParts()) {
            j += "getParts()";
        } else {
            j = super.journalChild(child);
        }

        return j;
    }

    @Override
    protected ReportPrinter getReportPrinter() {
        return new AnalysisReportPrinter();
    }

    /**
     * Get a scalar double number from a part of this report.
     *
     * @param part A ClientServerObject that is a member of this report's parts.
     * @return A scalar double number from the part.
     */
    protected double getPartDouble(ClientServerObject part) {
        // The part must belong to this report and have a converted value. Otherwise a NeoException
        // is thrown.
        if (!getParts().has(part.getObjectKey())) {
            throw new NeoException("AnalysisReport.getPartDouble(ClientServerObject part): \"" +
                    part + "\" is not a member of report \"" + this.toString() +
                    "\"");
        }
        Double result = getConvertedDouble(part);
        if (result == null) {
            throw new NeoException("AnalysisReport.getPartDouble(ClientServerObject part): \"" +
                    part + "\" is missing a value in report \"" + this.toString() +
                    "\"");
        }
        return result;
    }
}
