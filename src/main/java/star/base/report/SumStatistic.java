/*
 * A statistic for the sum of the sample values, shown under that bean name.
 */
package star.base.report;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Sum", hint = "Sum of all values in the Sample Set")
public final class SumStatistic extends Statistic {

    /**
     * NeoObject constructor.
     */
    public SumStatistic(final ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Left empty, so a statistics report prints only its computed value line for a sum.
     */
    @Override
    protected void printSpecific(final Report.ReportValueType rvt, final Report.ReportPrinter printer) {

    }
}
