/*
 * Turns every report in the current selection into a monitor: performAction looks up the selected
 * Report objects and hands each one to createMonitor, which asks the report itself to create its
 * monitor and select it.
 */
package star.coremodule.actions;

import java.util.Collection;

import star.base.report.Report;
import star.locale.annotation.StarAction;

@StarAction(display="Create Monitor from Report")
public class CreateReportMonitorAction extends SimulationAction {

    //////////////////////////////////////////////////////////////////

    public static void createMonitor(Report report) {
        report.createAndSelectMonitor(true);
    }

    //////////////////////////////////////////////////////////////////

    public void performAction() {
        Collection<Report> reports = lookupObjects(Report.class);
        for (Report r : reports) {
            createMonitor(r);
        }
    }
}
