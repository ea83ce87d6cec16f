package star.base.neo;

/**
 * Returning true removes the given object from the standard summary report.
 */
public interface SummaryReportFilter {
    /**
     * Returns true if object should be excluded from the standard
     * summary report.
     *
     * @param object the object to check for exclusion
     * @return true if object should be excluded from the summary report
     */
    boolean excludeFromSummaryReport(Object object);
}
