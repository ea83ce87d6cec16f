package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.report.Report;
import star.locale.annotation.StarBean;

/**
 * <p>Represents the 'TimeReport' class in the STAR simulation object model.</p>
 */
@StarBean(display="TimeReport", hint="A time report")
public abstract class TimeReport extends Report
{
    /**
     * Constructor for internal use only.
     * @param key Client Server key.
     */
    public TimeReport(ClientServerObjectKey key)
    {
        super(key);
    }

    public double getValue()
    {
        // The value comes from the report monitor; the printer below formats it with %f.
        return this.getReportMonitorValue();
    }

    private class TimeReportPrinter extends ReportPrinter
    {
        @Override
        public void print()
        {
            // Calls skip before writing the single "title = value units" line.
            this.skip();
            this.printfln
            (
                "%s = %f %s", 
                TimeReport.this.getReportTitle(), 
                TimeReport.this.getValue(), 
                this.getUnitsString()
            );
        }
    };

    protected Report.ReportPrinter getReportPrinter()
    {
        return new TimeReportPrinter();
    }
}
