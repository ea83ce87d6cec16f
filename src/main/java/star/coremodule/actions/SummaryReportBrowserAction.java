/*
 * Generates a summary report for the current simulation and opens the resulting file in the HTML
 * browser service. The work runs inside a simulation lock operation that shows a task indicator
 * while it runs.
 */
package star.coremodule.actions;

import java.io.File;

import star.base.neo.NeoErrorManager;
import star.common.Simulation;
import star.common.SimulationSummaryReporter;
import star.coremodule.SimulationProcessObject;
import star.coremodule.services.HtmlBrowser;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

@StarAction(display = "Browser")
public class SummaryReportBrowserAction extends ActiveSimulationAction {

    @Override
    public void performAction() {
        new ApplyOperation(getSimulationProcessObject()).execute();
    }

    /**
     * super.start runs before startTask and super.finish after stopTask, so the task indicator
     * sits inside the operation's own start and finish.
     */
    @StarOperation(title = "Generating report")
    private class ApplyOperation extends SimulationLockOperation {

        public ApplyOperation(SimulationProcessObject simObj) {
            super(simObj);
        }

        @Override
        protected void start() {
            super.start();
            startTask();
        }

        @Override
        protected void performAction() {
            // Any Throwable, including report and URL conversion failures, goes to the error
            // manager instead of leaving the operation.
            try {
                Simulation s = getSimulationProcessObject().getSimulation();
                File f = new SimulationSummaryReporter().report(s);
                HtmlBrowser.getSingleton().showURL(f.toURI().toURL());
            } catch (Throwable e) {
                NeoErrorManager.getSingleton().notify(e);
            }
        }

        @Override
        protected void finish() {
            stopTask();
            super.finish();
        }
    }
}
