/*
 * Acts as the root tree node for a simulation process. It builds the simulation's context menu,
 * creates its multiview description and view, and badges its icon with a warning when the
 * simulation's log reports trouble. Loading the node attaches a listener to the log that calls
 * updateIcon on each property change. Lookups for an adjoint cost function manager are routed
 * through the adjoint solver's node instead of the simulation's direct children.
 */
package star.common.ui;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.Action;

import org.netbeans.core.spi.multiview.MultiViewDescription;
import org.openide.util.HelpCtx;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;

import star.base.neo.ClientServerObject;
import star.cloudconnected.PowerOnCloudTopComponent;
import star.cloudconnected.actions.LaunchInPowerOnCloudAction;
import star.common.AdjointCostFunctionManager;
import star.common.AdjointSolver;
import star.common.Simulation;
import star.common.SolverManager;
import star.common.StarLog;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.AddonLicenseReservationAction;
import star.coremodule.actions.EditLogAction;
import star.coremodule.actions.OpenInNewMdxProjectAction;
import star.coremodule.actions.SaveAction;
import star.coremodule.actions.SearchNamesAction;
import star.coremodule.actions.SummaryReportAction;
import star.coremodule.comparetool.DiffRootObjectAction;
import star.coremodule.ui.RootObjectView;
import star.coremodule.ui.SimulationMultiviewDesc;
import star.coremodule.ui.SimulationView;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This node represents the root interface to a simulation.
 */
public class SimulationProcessNode extends RootProcessNode {
    /**
     * Assigned in load; holds the listener attached to the simulation's log.
     */
    private PropertyChangeListener _logChangeObserver = null;

    /**
     * Constructor
     *
     * @param obj Simulation process object.
     * @throws java.beans.IntrospectionException 
     */
    public SimulationProcessNode(SimulationProcessObject obj) throws IntrospectionException {
        super(obj);
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(this.getClass());
    }

    @Override
    public Action[] getActions(boolean ctxt) {
        // A list is used because the cloud launch entry appears only when that feature is enabled.
        // Null entries become menu separators.
        List<Action> list = new ArrayList<>();

        list.add(SystemAction.get(SaveAction.class));
        list.add(getEditAction());
        list.add(null);

        // The cloud launch item and its own separator are added together, only when the feature is
        // enabled.
        if(PowerOnCloudTopComponent.isPOCEnabled()) {
            list.add(SystemAction.get(LaunchInPowerOnCloudAction.class));
            list.add(null);
        }

        list.add(SystemAction.get(EditLogAction.class));
        list.add(SystemAction.get(SummaryReportAction.class));

        list.add(null);

        list.add(SystemAction.get(AddonLicenseReservationAction.class));

        list.add(null);
        
        list.add(SystemAction.get(RootProcessNode.CollapseAllAction.class));

        list.add(null);

        list.add(getDiffAction());
        
        list.add(null);

        list.add(SystemAction.get(OpenInNewMdxProjectAction.class));

        list.add(null);
        
        list.add(SystemAction.get(SearchNamesAction.class));

        // Action[]::new lets toArray allocate an array of the exact size, null separators
        // included.
        return list.toArray(Action[]::new);
    }

    protected static SystemAction getDiffAction() {
        return SystemAction.get(DiffRootObjectAction.class);
    }

    @Override
    protected MultiViewDescription createMultiViewDesc(RootProcessObject rpo) {
        // The cast requires the root process object passed in to be a SimulationProcessObject.
        return new SimulationMultiviewDesc((SimulationProcessObject) rpo);
    }

    @Override
    protected RootObjectView createRootObjectView() {
        return new SimulationView(this);
    }

    @StarField("Simulation file was saved after one or more serious errors.")
    private static final String SAVED_AFTER_ERROR_HINT
            = Localizer.getField("SAVED_AFTER_ERROR_HINT");

    @StarField("Simulation file was saved by a development version.")
    private static final String SAVED_BY_DEV_HINT
            = Localizer.getField("SAVED_BY_DEV_HINT");

    @StarField("The simulation has encountered a serious error.")
    private static final String SERIOUS_ERROR_HINT
            = Localizer.getField("SERIOUS_ERROR_HINT");

    @Override
    protected Image applyIconDecoration(final Image icon) {
        // Starts from the given icon, so it passes through unchanged when no badge applies or when
        // anything below throws.
        Image image = icon;

        try {
            Simulation simulation = getSimulationProcessObject().getSimulation();
            StarLog log = simulation.getStarLog();

            // A badge is added when the log has a non-recoverable error, or, for a dev build
            // simulation, when the file was saved by a dev build or after an error. In a non-dev
            // build, a file saved after an error alone gets no badge.
            if (log.hasNonRecoverableError()
                    || (simulation.isDevBuild() && (log.isSavedByDevBuild() || log.isSavedAfterError()))) {
                // Set hint as the tooltip text:
                if (log.hasNonRecoverableError()) {
                    // Tooltip precedence is serious error first, then saved after error, then
                    // saved by a dev build.
                    setShortDescription(SERIOUS_ERROR_HINT);
                } else if (log.isSavedAfterError()) {
                    setShortDescription(SAVED_AFTER_ERROR_HINT);
                } else if (log.isSavedByDevBuild()) {
                    setShortDescription(SAVED_BY_DEV_HINT);
                } else {
                    Optional<String> hint = simulation.getApplicationMode().getHint();
                    hint.ifPresent(this::setShortDescription);
                }
                Image badge = Utilities.loadImage("star/coremodule/icons/warning12x12.png");
                // Merges the 12x12 warning image into the icon at offset x 13, y 0.
                image = Utilities.mergeImages(image, badge, 13, 0);
            }
        } catch (Exception use) {
            // On any failure keep the icon without the warning badge.
        }

        // The icon goes through the base class decoration whether or not a badge was added.
        return super.applyIconDecoration(image);
    }

    @Override
    public void load() {
        super.load();

        // Each property change event from the simulation's log calls updateIcon.
        _logChangeObserver = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateIcon();
            }
        };
        // Each call to load creates a new listener, stores it in _logChangeObserver and adds it to
        // the log.
        this.getRootObjectAs(Simulation.class).getStarLog().addPropertyChangeListener(_logChangeObserver);
    }

    @Override
    public SimulationProcessObject getSimulationProcessObject() {
        return (SimulationProcessObject) this.getRootProcessObject();
    }

    @Override
    public SimulationView getSimulationView() {
        // Class.cast throws ClassCastException if the root object view is not a SimulationView.
        return SimulationView.class.cast(getRootObjectView());
    }

    @Override
    public StarBeanNode getChildNodeSpecific(ClientServerObject o) {
        // If we have a cost function for the adjoint we need to create a
        // special node since it is created from the adjoint solver rather
        // than just as child of the simulation
        if (o instanceof AdjointCostFunctionManager) {
            // Only a manager whose parent is the simulation is rerouted. It is reached by walking
            // from the solver manager node to the adjoint solver node and then to the cost
            // function manager node.
            if(o.getParent() instanceof Simulation) {
                Simulation s = (Simulation)o.getParent();
                SolverManager mgr = s.getSolverManager();
                AdjointSolver solver = mgr.hasSolver(AdjointSolver.class);
                // Without an adjoint solver the lookup falls through to the default child node.
                if(solver != null) {
                    // We found our adjoint solver, now drill down to the
                    // adjoint cost function manager node from there
                    StarBeanNode solverMgrNode = getChildNodeFor(mgr);
                    StarBeanNode adjointSolverNode = solverMgrNode.getChildNodeFor(solver);
                    return adjointSolverNode.getChildNodeFor(o);
                }
            }
        }
        // Return the default node
        return super.getChildNodeSpecific(o);
    }
}
