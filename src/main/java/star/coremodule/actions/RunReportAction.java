package star.coremodule.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.logging.Logger;

import org.openide.util.actions.SystemAction;

import star.base.neo.NeoErrorManager;
import star.base.report.Report;
import star.common.ImportedModelManager;
import star.common.RepresentationManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

//-----------------------------------------------------------------------
// Class RunReportAction
//-----------------------------------------------------------------------


/**
 * Run the report's "printReport" command.
 */
@StarAction(display="Run Report")
public class RunReportAction 
    extends ActiveSimulationAction
{
    //- PUBLIC LIFECYCLE METHODS  -------------------------------------------------

    @Override
    public boolean isEnabled() {

        // Starts from the base state, which the delegator treats as "server not busy". Without an
        // FV representation, a surface representation requires a selected report that supports it.
        // Without either, any selected report is enough when an imported model manager exists.
        boolean enabled = isSuperEnabled();
        if (enabled) {
            if (!hasFvRepresentation()) {
                Collection<Report> reports = getReports();
                if (hasSurfaceRepresentation()) {
                    enabled = reports.stream().anyMatch(Report::supportsSurfaceRep);
                } else {
                    enabled = !reports.isEmpty() && hasImportedModelManager();
                }
            }
        }
        return enabled;
    }

    /**
     * Run the reports that are enabled.
     */
    @Override
    public void performAction() {
        Collection<Report> c = getReports();
        // The selected reports are passed on without an emptiness check and copied in
        // ApplyOperation.
        new ApplyOperation(getSimulationProcessObject(), c).execute();
    }


    //- ASSOCIATED METHODS  -------------------------------------------------

    @StarOperation(title="Running Report")
    private class ApplyOperation
        extends SimulationLockOperation
    {
        private List<Report> reports;

        public ApplyOperation(SimulationProcessObject sim, Collection<Report> c)
        {
            super(sim);
            reports = new ArrayList<>(c);
        }

        @Override
        protected void performAction() {
            for (Report r : reports) {
                r.printReport();
            }
        }
    }


    //- PRIVATE LIFECYCLE METHODS  -------------------------------------------------

    private boolean isSuperEnabled() {
        // Lets DelegatorAction query the base enabled state of the shared instance, which
        // super.isEnabled() cannot do from outside.
        return super.isEnabled();
    }

    protected Collection<Report> getReports() {
        return lookupObjects(Report.class);
    }

    protected Optional<Simulation> getSimulation() {
        return Optional.ofNullable(getSimulationProcessObject()).map(SimulationProcessObject::getSimulation);
    }

    private Optional<RepresentationManager> getRepresentationManager() {
        return getSimulation().map(Simulation::getRepresentationManager);
    }


    /**
     * Determine if the Simulation associated with this action has a default FV Representation.
     * @return boolean true if the Simulation has a default FV rep, false if otherwise.
     */
    private boolean hasFvRepresentation() {
        // False when there is no simulation process object, simulation, or representation manager.
        return getRepresentationManager().map(repManager -> repManager.getDefaultFvRepresentation() != null ).orElse(false);
    }

    /**
     * Determine if the Simulation associated with this action has a Surface Representation.
     *
     * @return boolean true if the Simulation has a surf rep, false if otherwise.
     */
    private boolean hasSurfaceRepresentation() {
        return getRepresentationManager().map(repManager -> repManager.hasSurfaceRep() != null ).orElse(false);
    }

    /**
     * Determine if the Simulation associated with this action has an Imported Model Manager.
     *
     * @return boolean true if the Simulation has an Imported Model Manager, false if otherwise.
     */
    private boolean hasImportedModelManager() {
        // False when no simulation is available.
        return getSimulation().map(  sim -> sim.has(ImportedModelManager.class) != null ).orElse(false);
    }

    @StarAction(display = "Run Report")
    public static class DelegatorAction extends RootAction
    {
        /**
         * Messages are logged under the Report class name, not this class.
         */
        private static final Logger logger = Logger.getLogger(Report.class.getName());

        @StarField("Running a report is disabled while the server is busy")
        public static final String SERVER_BUSY_MESSAGE = Localizer.getField("SERVER_BUSY_MESSAGE");

        @StarField("Running a report is disabled. Check whether an appropriate representation exists.")
        public static final String RUN_REPORT_DISABLED = Localizer.getField("RUN_REPORT_DISABLED");

        @Override
        public void performAction() {
            // Runs through the shared action instance, so the same enable rules apply as for the
            // menu entry.
            final RunReportAction runAction = SystemAction.get(RunReportAction.class);
            if (runAction.isEnabled()) {
                runAction.performAction();
            } else {
                // When the base state is enabled, the failure came from the representation rules.
                // Otherwise the server is reported busy.
                final String message = runAction.isSuperEnabled() ? RUN_REPORT_DISABLED : SERVER_BUSY_MESSAGE;
                logger.log(NeoErrorManager.USER_INFO, message);
            }
        }
    }
}

// END DEFINITION RunReportAction
