/*
 * Lets an object write its own content into a given SummaryReport.
 */
package star.base.neo;

public interface SummaryReporter
{
    public void summarize(final SummaryReport report);
}
