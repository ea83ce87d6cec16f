package star.coremodule.actions;

import java.util.Collection;
import java.util.Vector;

import star.base.report.Report;
import star.base.report.ReportManager;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarOperation;

//-----------------------------------------------------------------------
// Class RunAllReportsAction
//-----------------------------------------------------------------------


/**
 * Action declaration for running all reports.
 */
@StarAction(display="Run All Reports")
public class RunAllReportsAction 
    extends ActiveSimulationAction
{
    //- PRIVATE UTILITY METHODS  -------------------------------------------------
     
     /**
     * Determine if the Simulation associated with this action has a default FV Representation
     *
     * @return boolean true if the Simulation has a default FV rep, false if otherwise.
     */
    private boolean hasFvRepresentation() {
        SimulationProcessObject spo = getSimulationProcessObject();
        Simulation simulation = null;
        if (spo != null) {
            if ((simulation = spo.getSimulation()) != null) {
                return simulation.getRepresentationManager().getDefaultFvRepresentation() != null;
            } else {
                return false; // simulation could not be retrieved
            }
        } else {
            return false; // No current spo
        }
    }

     /**
     * Determine if the Simulation associated with this action has a Surface Representation
     *
     * @return boolean true if the Simulation has a surf rep, false if otherwise.
     */
    private boolean hasSurfaceRepresentation() {
        SimulationProcessObject spo = getSimulationProcessObject();
        Simulation simulation = null;
        if (spo != null) {
            if ((simulation = spo.getSimulation()) != null) {
                // hasSurfaceRep returns an object; it counts as present when not null.
                return simulation.getRepresentationManager().hasSurfaceRep() != null;
            } else {
                return false; // simulation could not be retrieved
            }
        } else {
            return false; // No current spo
        }
    }

    //- SUPERCLASS OVERRIDES  -------------------------------------------------

    @Override
    public void setEnabled(boolean enabled) {

        if (!enabled) {
            super.setEnabled(false);
            return;
        }

        // With a default FV representation every report may run. Otherwise a surface
        // representation and at least one report supporting it are required.
        if (hasFvRepresentation()) {
            super.setEnabled(true);
            return;
        }
        if (!hasSurfaceRepresentation()) {
            super.setEnabled(false);
            return;
        }
        // A missing report manager disables the action.
        ReportManager reportManager = lookupObject(ReportManager.class);
        if (reportManager != null) {
            for (Report report : reportManager.getObjects()) {
                if (report.supportsSurfaceRep()) {
                    super.setEnabled(true);
                    return;
                }
            }
        }
        super.setEnabled(false);
    }

    /**
     * Run the all enabled reports.
     *
     */
    @Override
    public void performAction() {
        ReportManager reportManager = lookupObject(ReportManager.class);
        if (reportManager == null) {
            return;
        }
        Vector<Report> runnableReports = new Vector<Report>();
        // Mirrors setEnabled: with an FV representation all reports run, otherwise only those that
        // support a surface representation.
        if (hasFvRepresentation()) {
            runnableReports.addAll(reportManager.getObjects());
        } else {
            for (Report report : reportManager.getObjects()) {
                if (report.supportsSurfaceRep()) {
                    runnableReports.add(report);
                }
            }
        }

        // An empty selection starts no operation, so the simulation is not locked for nothing.
        if (runnableReports.size() > 0) {
            new ApplyOperation(getSimulationProcessObject(), runnableReports).execute();
        }

    }

    //- ASSOCIATED METHODS  -------------------------------------------------

    @StarOperation(title="Running All Reports")
    private class ApplyOperation
        extends SimulationLockOperation
    {
        private Vector<Report> _reports;
        public ApplyOperation(SimulationProcessObject sim, Collection<Report> c)
        {
            super(sim);
            // The reports are copied here, so later changes to the manager's list do not alter
            // this run.
            _reports = new Vector<Report>(c);
        }

        @Override
        protected void performAction() {
            // Reports print one after another. An exception stops the remaining ones and goes to
            // onError.
            for (Report report : _reports) {
                report.printReport();
            }
        }

    }

}

// END DEFINITION RunAllReportsAction
