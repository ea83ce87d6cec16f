package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.report.SimulationIteratorTimeReport;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

/**
 * CumulativeCpuTimeReport
 * <p>
 * The CumulativeCpuTimeReport provides the cumulative CPU time for the solution
 */
@StarBean(display = "Total Solver CPU Time",
          hint = "Cumulative CPU time report")
public class CumulativeCpuTimeReport extends SimulationIteratorTimeReport {
    /**
     * Constructs the CumulativeCpuTimeReport object
     * 
     * @param key
     *            A unique value provided by the kernel to lookup the object
     */
    public CumulativeCpuTimeReport(final ClientServerObjectKey key) {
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
        // report measures CPU time.
        return false;
    }

    /**
     * The title is localized once, when the class loads.
     */
    @StarField("Total Solver CPU Time")
    private static final String TITLE = Localizer.getField("TITLE");

    @Override
    protected String getReportTitle() {
        return TITLE;
    }
}
