/*
 * Combo editor that lists possible source monitors for a monitor report. The options are a leading
 * null followed by every plotable monitor in the root object's monitor manager that MonitorFilter
 * accepts. The filter drops report monitors whose report is itself a monitor report.
 */
package star.base.report.ui;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.nodes.Node;

import star.annotation.Internal;
import star.base.report.AbstractMonitorReport;
import star.base.report.MonitorManager;
import star.base.report.PlotableMonitor;
import star.base.report.Report;
import star.base.report.ReportMonitor;
import star.coremodule.beaninfo.NodeComboPropertyEditor;

/**
 *  Combo editor for selecting an input monitor for a monitor report
 */
@Internal
public class MonitorReportSourceMonitorEditor extends NodeComboPropertyEditor<PlotableMonitor>
{
    public Collection<PlotableMonitor> getOptions(Node node)
    {
        ArrayList<PlotableMonitor> options = new ArrayList<PlotableMonitor>();
        // The null entry comes first, so the combo offers an empty choice ahead of any monitor.
        options.add(null);

        MonitorFilter filter = new MonitorFilter();
        MonitorManager manager = getRootObject()
                .get(MonitorManager.class);
        for (PlotableMonitor monitor : manager.getObjectsOf(PlotableMonitor.class))
        {
            if (filter.accept(monitor))
                options.add(monitor);
        }
        return options;
    }

    /**
     * helper class for filtering out monitor deemed inappropriate to be a source
     * for monitors
     */
    private class MonitorFilter
    {
        private boolean accept(PlotableMonitor monitor)
        {
            // A report monitor is accepted only when its report is not an AbstractMonitorReport;
            // every other plotable monitor passes.
            if (monitor instanceof ReportMonitor)
            {
                Report report = ((ReportMonitor) monitor).getReport();
               return !(report instanceof AbstractMonitorReport);
            }
            else
            {
                return true;
            }
        }
    }
}
