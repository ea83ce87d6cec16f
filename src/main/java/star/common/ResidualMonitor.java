package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.SummaryReportFilter;
import star.base.report.ScalarMonitor;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean (display= "Residual Monitor", hint = "Residual Monitor", visualId = "ResidualMonitorIcon")
public class ResidualMonitor extends ScalarMonitor implements SummaryReportFilter
{
    /**
     * Creates a Residual monitor object.
     *
     * @param key the unique identifier, assigned by the server, to refer to this monitor
     */
    public ResidualMonitor(ClientServerObjectKey key) { super(key); }

    /**
     * Returns if this monitor is active
     *
     * @return if this monitor is active
     */
    @StarBeanProperty (display= "Active", hint = "Is monitor active?", readOnly = true)
    public boolean getActive() { return getBoolean("Active"); }

    // Residual monitors keep the name they were given; renaming is refused.
    public boolean canRename() { return false; }
    
    // Excludes every bean from the summary report, whatever is passed in.
    public boolean excludeFromSummaryReport(Object bean) { return true; }
}
