package star.coremodule.actions;

import java.util.Collection;

import star.base.report.Report;
import star.locale.annotation.StarAction;

/**
 * This class defines the action that will create a 3D report annotation
 * on the selected reports.
 *
 * Its underlying call is createAndSelectReportAnnotation3D().
 */
@StarAction(display="Create Visual Annotation from Report")
public class CreateReportAnnotation3DAction extends SimulationAction {
    /**
     * Enabled only when every selected report supports 3D annotations. With no reports selected
     * the loop passes and the base class decides.
     */
    @Override
    public boolean isEnabled() {
        Collection<Report> reports = lookupObjects(Report.class);
        for (Report r : reports) {
            if (!r.supportsReportAnnotation3D()) {
                return false;
            }
        }
        return super.isEnabled();
    }

    @Override
    public void performAction() {
        Collection<Report> reports = lookupObjects(Report.class);
        for (Report r :reports) {
            // One 3D annotation is created and selected per report, in lookup order.
            getSimulationProcessObject().getSimulation().getAnnotationManager().createAndSelectReportAnnotation3D(r);
        }
    }
}
