package star.coremodule.actions;

import java.util.Collection;

import star.base.report.Report;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;

/**
 * This class defines the action that will create a text annotation
 * on the selected reports.
 *
 * Its underlying call is createAndSelectReportAnnotation().
 */
@StarAction(display="Create Text Annotation from Report")
public class CreateReportAnnotationAction extends SimulationAction {

    //////////////////////////////////////////////////////////////////

    public static void createAnnotation(SimulationProcessObject simObj, Report report) {
        // Static, so it needs no action instance: only the process object and the report.
        simObj.getSimulation().getAnnotationManager().createAndSelectReportAnnotation(report);
    }

    //////////////////////////////////////////////////////////////////

    public void performAction() {
        // Each selected report gets its own text annotation. An empty selection creates nothing.
        Collection<Report> reports = lookupObjects(Report.class);
        for (Report r : reports) {
            createAnnotation(getSimulationProcessObject(), r);
        }
    }
}
