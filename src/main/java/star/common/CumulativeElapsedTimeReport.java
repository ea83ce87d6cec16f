package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.report.SimulationIteratorTimeReport;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * CumulativeElapsedTimeReport
 * <p>
 * The CumulativeElapsedTimeReport provides the cumulative elapsed time for the solution
 */
@StarBean(display = "Total Solver Elapsed Time",
          hint = "Cumulative elapsed time report")
public class CumulativeElapsedTimeReport extends SimulationIteratorTimeReport {
    /**
     * Constructs the CumulativeElapsedTimeReport object
     * 
     * @param key
     *            A unique value provided by the kernel to lookup the object
     */
    public CumulativeElapsedTimeReport(final ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Indicates whether the report uses time quantities to compute report statistics.
     * 
     * @return True if the report uses time quantities to compute statistics.
     */
    @Override
    public boolean getIsTimeBased() {
        // Returns false, so statistics are not computed from time quantities even though the
        // report measures elapsed time.
        return false;
    }

    /**
     * The title is localized once, when the class loads.
     */
    @StarField("Total Solver Elapsed Time")
    private static final String TITLE = Localizer.getField("TITLE");

    @Override
    protected String getReportTitle() {
        return TITLE;
    }
}
