/*
 * Menu action labelled Error Log that prints the error log of the Report found in the action's
 * lookup; it is enabled only when a report is found and its log is non-empty.
 */
package star.base.report.ui;

import star.base.report.Report;
import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;

@StarAction(display = "Error Log")
public class DisplayReportErrorLogAction extends ActiveSimulationAction {
    @Override
    public void setEnabled(boolean v) {
        Report report = lookupObject(Report.class);
        // Ignores the requested value v and decides from the log instead: no report means
        // disabled, and an empty log string also means disabled.
        super.setEnabled(report == null ? false : report.getErrorLog().length() > 0);
    }
    @Override
    public void performAction() {
        Report report = lookupObject(Report.class);
        // The report is looked up again here, and nothing is done when none is found.
        if (report != null) {
            report.printErrorLog();
        }
    }
}
