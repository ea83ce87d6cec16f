package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.base.report.Report.ReportPrinter;
import star.base.report.Report.ReportValueType;
import star.locale.annotation.StarBean;

/**
 * Type for computing variance of the sample set.
 */
@StarBean(display = "Variance",
          hint = "Variance of the Sample Set")
public final class VarianceStatistic extends Statistic
{
    /**
     * printSpecific below adds no lines, so only the shared computed-value output appears for this
     * statistic.
     */
    public VarianceStatistic(ClientServerObjectKey key)
    {
        super(key);
    }

    /**
     * Provide a method to print specialization specific statistic information like "Mean", "Std Dev", etc.
     *
     * @param rvt     The value group containing the result of the computed statistic.
     * @param printer The Report printer.
     */
    @Override
    protected void printSpecific(ReportValueType rvt, ReportPrinter printer)
    {
        // Do nothing
    }
}
