/*
 * Provides shared behaviour for monitor reports. It stores a sample filter option and resolves the
 * matching SampleFilter with a server call. It reads the sample step limits and the sample count
 * from the "SampleSet" section of the report data, and its Printer writes the title, the
 * computation result, an optional error description and the sample range. Storing or changing the
 * filter option notifies the changed observable, because the resolved filter is shown as a child.
 * Step and time bounds are found through maps keyed by Lower/Upper, so one lookup serves either
 * bound, and missing fields read as zero.
 */
package star.base.report;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;
import star.common.Units;

/**
 * Abstract base type for monitor reports.
 */
public abstract class AbstractMonitorReport extends Report {
    /**
     * Property keys used both to read this object's own state and as argument names in the server
     * request that resolves the filter instance.
     */
    private static final String PROPKEY_FILTER_MANAGER   = "SampleFilterManager";
    private static final String PROPKEY_FILTER_OPTION    = "SampleFilterOption";
    /**
     * Names of nested report-data sections: Computation holds Result and may hold Errors;
     * SampleSet may hold a Time subsection.
     */
    private static final String COMPUTATION_SECTION      = "Computation";
    private static final String ERRORS_SECTION           = "Errors";
    private static final String SAMPLE_SECTION           = "SampleSet";
    private static final String SAMPLE_TIME_SECTION      = "Time";
    private static final String COMPUTATION_RESULT_SECTION
                                                         = "Result";
    /**
     * Step and count fields are read directly inside SampleSet; the time bounds and units are read
     * inside its Time subsection.
     */
    private static final String SAMPLE_STEP_START_FIELD  = "LowerStep";
    private static final String SAMPLE_STEP_STOP_FIELD   = "UpperStep";
    private static final String SAMPLE_COUNT_FIELD       = "SampleCount";
    private static final String SAMPLE_TIME_START_FIELD  = "TimeStart";
    private static final String SAMPLE_TIME_STOP_FIELD   = "TimeStop";
    private static final String SAMPLE_TIME_UNITS_FIELD  = "TimeUnits";
    /**
     * Maps each bound to its field name; both maps are filled once in the static block and then
     * wrapped unmodifiable.
     */
    private static final Map<SampleLimit, String> STEP_LIMIT_FIELDS;
    private static final Map<SampleLimit, String> TIME_LIMIT_FIELDS;

    static {
        EnumMap<SampleLimit, String> stepFields = new EnumMap<>(SampleLimit.class);
        EnumMap<SampleLimit, String> timeFields = new EnumMap<>(SampleLimit.class);
        stepFields.put(SampleLimit.Lower, SAMPLE_STEP_START_FIELD);
        stepFields.put(SampleLimit.Upper, SAMPLE_STEP_STOP_FIELD);
        timeFields.put(SampleLimit.Lower, SAMPLE_TIME_START_FIELD);
        timeFields.put(SampleLimit.Upper, SAMPLE_TIME_STOP_FIELD);
        STEP_LIMIT_FIELDS = Collections.unmodifiableMap(stepFields);
        TIME_LIMIT_FIELDS = Collections.unmodifiableMap(timeFields);
    }

    /**
     * Selects which bound a limit lookup reads through STEP_LIMIT_FIELDS or TIME_LIMIT_FIELDS.
     */
    private enum SampleLimit { Lower, Upper }

    protected AbstractMonitorReport(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * The filter option adapter associated with this report.
     */
    private FilterOptionAdapter _filterOptionAdapter;

    /**
     * Created on the first call and reused after that.
     */
    FilterOptionAdapter getFilterOptionAdapter() {
        if (_filterOptionAdapter == null) {
            _filterOptionAdapter = new FilterOptionAdapter(this);
        }
        return _filterOptionAdapter;
    }

    /**
     * The manager is a child object stored under the filter-manager property key.
     */
    public final SampleFilterManager getSampleFilterManager() {
        return (SampleFilterManager) getClientServerObject(PROPKEY_FILTER_MANAGER);
    }

    protected SampleFilterOption getSampleFilterOption() {
        return getEnum(PROPKEY_FILTER_OPTION, SampleFilterOption.class);
    }

    /**
     * Observers are notified explicitly after the value is stored, so the changed filter child
     * becomes visible.
     */
    public void setSampleFilterOption(SampleFilterOption option) {
        set(PROPKEY_FILTER_OPTION, option);
        getChangedObservable().notifyObservers();
    }

    /**
     * Resolves the filter for the current option; the result is null when the server reports no
     * instance.
     */
    public SampleFilter getSampleFilter() {
        return getSampleFilterInstance(getSampleFilterOption());
    }

    @Override
    public Collection<Object> getChildren() {
        // Adds the resolved filter, if any, to the collection returned by super, so the listed
        // children follow the selected option.
        Collection<Object> children = super.getChildren();

        SampleFilterOption option = getSampleFilterOption();
        SampleFilter filter = getSampleFilterInstance(option);
        if (filter != null)
            children.add(filter);

        return children;
    }

    /**
     * A null option throws NullPointerException. The manager and the option's integer value are
     * sent to the server; only when the response carries "SampleFilterInstance" is it decoded
     * through the object registry, otherwise null is returned.
     */
    private SampleFilter getSampleFilterInstance(SampleFilterOption option) {
        Objects.requireNonNull(option, "SampleFilterOption should not be null");

        SampleFilter filter = null;
        NeoProperty args = new NeoProperty();
        args.put(PROPKEY_FILTER_MANAGER, getSampleFilterManager());
        args.put(PROPKEY_FILTER_OPTION, option.getValue());

        NeoProperty response = execute("SampleFilterManager.HasInstanceForType", args);
        if (response.containsKey("SampleFilterInstance")) {
            filter = (SampleFilter) response.getObject("SampleFilterInstance", getObjectRegistry());
        }
        return filter;
    }

    /**
     * Always reports non-empty, whatever data has been collected.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void firePropertyChange(String property) {
        super.firePropertyChange(property);
        // A filter-option change also notifies observers, because the children list includes the
        // filter resolved for that option.
        if (property.equals(PROPKEY_FILTER_OPTION)) {
            getChangedObservable().notifyObservers();
        }
    }

    @Override
    public String journalChild(ClientServerObject child) {
        String j;
        // Identity comparison: the manager is journaled through this report's getter, and any
        // other child is left to the base class.
        if (child == getSampleFilterManager()) {
            j = asJournalSymbol() + ".getSampleFilterManager()";
        } else {
            j = super.journalChild(child);
        }

        return j;
    }

    /**
     * The step bound is truncated to int before widening back to double; for example, a LowerStep
     * of 12.7 gives 12.0, and a missing field gives 0.0.
     */
    public final double getLowerLimit() {
        return getSampleStepLimit(getReportValueType(SAMPLE_SECTION), SampleLimit.Lower);
    }

    public final double getUpperLimit() {
        return getSampleStepLimit(getReportValueType(SAMPLE_SECTION), SampleLimit.Upper);
    }

    /**
     * Gives 0 when the SampleSet section or its count field is absent.
     */
    public final int getSampleCount() {
        return getSampleCount(getReportValueType(SAMPLE_SECTION));
    }

    /**
     * Gives null when the section is null or lacks the field. The cast is unchecked, so the
     * caller's declared type must match the stored type; otherwise assigning the result throws
     * ClassCastException.
     */
    private <T extends Number> T getFieldValue(Report.ReportValueType rvt, String field) {
        T value = null;
        if (rvt != null && rvt.has(field)) {
            value = (T) rvt.get(field);
        }
        return value;
    }

    /**
     * The field is read as a Double and truncated by intValue; an absent bound gives 0.
     */
    private int getSampleStepLimit(Report.ReportValueType rvtStep, SampleLimit limit) {
        Double value = getFieldValue(rvtStep, STEP_LIMIT_FIELDS.get(limit));
        if (value != null) {
            return value.intValue();
        }

        return 0;
    }

    /**
     * An absent time bound gives 0.0.
     */
    private double getSampleTimeLimit(Report.ReportValueType rvtTime, SampleLimit limit) {
        Double value = getFieldValue(rvtTime, TIME_LIMIT_FIELDS.get(limit));
        if (value != null) {
            return value;
        }

        return 0.0;
    }

    /**
     * The count is read as an Integer, unlike the step bounds, which are Doubles.
     */
    private int getSampleCount(Report.ReportValueType rvtSamples) {
        Integer value = getFieldValue(rvtSamples, SAMPLE_COUNT_FIELD);
        if (value != null) {
            return value;
        }

        return 0;
    }

    /**
     * The TimeUnits field holds a key string; it is turned into an object key and looked up in the
     * object registry.
     */
    private Units getSampleTimeUnits(Report.ReportValueType rvtSampleTime) {
        String keyString = rvtSampleTime.getString(SAMPLE_TIME_UNITS_FIELD);
        ObjectRegistry registry = getObjectRegistry();
        return (Units) registry.getObject(registry.generateObjectKey(keyString));
    }

    /**
     * @return The {@link Report.ReportValueType} (RVT) holding the computation section
     * of the report data.
     */
    protected Report.ReportValueType getComputation() {
        return getReportValueType(COMPUTATION_SECTION);
    }

    /**
     * @return the {@link Report.ReportValueType} wrapping the report data resulting
     * from the monitor computation.
     */
    protected Report.ReportValueType getComputationResult() {
        // Unlike Errors, Result is fetched without a presence check.
        Report.ReportValueType rvtComputation = getComputation();
        return rvtComputation.getReportValueType(COMPUTATION_RESULT_SECTION);
    }

    protected Report.ReportValueType getSampleSetResult() {
        return getReportValueType(SAMPLE_SECTION);
    }

    /**
     * Gives null when no Errors subsection exists, so callers must check before printing.
     */
    protected Report.ReportValueType getErrorsResult(Report.ReportValueType rvtComputation) {
        Report.ReportValueType rvtErrors = null;
        if (rvtComputation.has(ERRORS_SECTION)) {
            rvtErrors = rvtComputation.getReportValueType(ERRORS_SECTION);
        }

        return rvtErrors;
    }

    /**
     * Fixes the print layout; subclasses supply only the body of the computation result.
     */
    protected abstract class Printer extends Report.ReportPrinter {
        private static final String ERROR_DESCRIPTION_FIELD   = "Description";
        private static final String REPORT_TITLE_FORMAT       = "%s";
        private static final String ERROR_MESSAGE_FORMAT      = "             *** Error(s):  %s";
        private static final String ITERATION_RANGE_FORMAT    = "Sample Range (Iterations):  [%d .. %d]";
        /**
         * Time bounds use width-13 scientific notation with six decimals; for example, 0.5 prints
         * as " 5.000000e-01".
         */
        private static final String TIME_STEP_RANGE_FORMAT    = "Sample Range (Time Steps):  [%13.6e .. %13.6e] %s";

        protected Printer() {
        }

        @Override
        public final void print() {
            // Output order: a blank line, the title, the result, the error line (only if Errors
            // exists), then the sample range.
            skip();
            printReportTitle();

            Report.ReportValueType rvtComputation = getComputation();
            Report.ReportValueType rvtErrors = getErrorsResult(rvtComputation);
            // Result is read from the computation fetched above, the same lookup that
            // getComputationResult performs.
            Report.ReportValueType rvtResult = rvtComputation.getReportValueType(COMPUTATION_RESULT_SECTION);
            printComputationResult(rvtResult);
            if (rvtErrors != null) {
                printErrorsResult(rvtErrors);
            }

            printSampleSetDetails(getSampleSetResult());
        }

        /**
         * Prints the report titles.
         */
        protected final void printReportTitle() {
            // The title comes from getReportTitle, passed through a plain %s.
            println(String.format(REPORT_TITLE_FORMAT, getReportTitle()));
        }

        protected abstract void printComputationResult(Report.ReportValueType rvt);

        private void printSampleSetDetails(Report.ReportValueType rvtSamples) {
            String formatSpec;
            Object[] args;
            // A Time subsection selects the time format with units; otherwise the iteration format
            // is used. For example, LowerStep 10.0 and UpperStep 250.0 print "Sample Range
            // (Iterations):  [10 .. 250]".
            if (rvtSamples.has(SAMPLE_TIME_SECTION)) {
                Report.ReportValueType rvtSampleTime = rvtSamples.getReportValueType(SAMPLE_TIME_SECTION);
                formatSpec = TIME_STEP_RANGE_FORMAT;
                args = new Object[3];
                args[0] = getSampleTimeLimit(rvtSampleTime, SampleLimit.Lower);
                args[1] = getSampleTimeLimit(rvtSampleTime, SampleLimit.Upper);
                // The Units object is formatted with %s, so its string form is printed.
                args[2] = getSampleTimeUnits(rvtSampleTime);
            } else {
                formatSpec = ITERATION_RANGE_FORMAT;
                args = new Object[2];
                args[0] = getSampleStepLimit(rvtSamples, SampleLimit.Lower);
                args[1] = getSampleStepLimit(rvtSamples, SampleLimit.Upper);
            }
            // Locale.US keeps '.' as the decimal separator whatever the default locale is.
            println(String.format(Locale.US, formatSpec, args));
        }

        private void printErrorsResult(Report.ReportValueType rvtErrors) {
            // Prints the Errors "Description" field after an indented asterisk marker.
            println(String.format(ERROR_MESSAGE_FORMAT, rvtErrors.getString(ERROR_DESCRIPTION_FIELD)));
        }
    }
}
