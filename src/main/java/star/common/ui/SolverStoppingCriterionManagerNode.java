/*
 * Presents a solver stopping criterion manager as a tree node with creation, enable-all,
 * disable-all, paste and refresh actions. It also adds a paste option that duplicates a monitor
 * iteration stopping criterion. createPasteTypes checks the clipboard for the monitor-criterion
 * flavor and, for a connected criterion, offers a paste type. That paste type's paste() asks the
 * manager for a new criterion of the same class under a copy name, copies the source's properties
 * into it, and then queues selection of the new node in the simulation view.
 */
package star.common.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.common.AdjointCostFunction;
import star.common.MonitorIterationStoppingCriterion;
import star.common.RunnableSolver;
import star.common.Simulation;
import star.common.SolverStoppingCriterionManager;
import star.common.TimeScale;
import star.coremodule.actions.CreateMonitorStoppingCriterionAction;
import star.coremodule.actions.CreateStoppingCriterionAction;
import star.coremodule.actions.DisableAllSolverStoppingCriteriaAction;
import star.coremodule.actions.EnableAllSolverStoppingCriteriaAction;
import star.coremodule.actions.RefreshAction;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class SolverStoppingCriterionManagerNode extends CreatorManagerNode {
    /**
     * This is the same object handed to the superclass, held with its concrete type for the
     * manager-specific calls in createActions and the paste type.
     */
    private SolverStoppingCriterionManager _solverStoppingCriterionManager;

    public SolverStoppingCriterionManagerNode(SolverStoppingCriterionManager aSolverStoppingCriterionManager)
            throws IntrospectionException {
        super(aSolverStoppingCriterionManager);
        _solverStoppingCriterionManager = aSolverStoppingCriterionManager;
    }

    public SolverStoppingCriterionManager getSolverStoppingCriterionManager() {
        return _solverStoppingCriterionManager;
    }

    @Override
    protected SystemAction[] createActions() {
        Collection<SystemAction> actions = new Vector<>();

        actions.add(SystemAction.get(CreateStoppingCriterionAction.class));
        // Monitor-based criteria are offered only when the manager belongs to a simulation, a
        // runnable solver, a time scale or an adjoint cost function. Under any other parent the
        // menu lacks that creation entry.
        final boolean includeMonitorStoppingCriterion = _solverStoppingCriterionManager.getParent() instanceof Simulation ||
                _solverStoppingCriterionManager.getParent() instanceof RunnableSolver ||
                _solverStoppingCriterionManager.getParent() instanceof TimeScale ||
                _solverStoppingCriterionManager.getParent() instanceof AdjointCostFunction;

        if (includeMonitorStoppingCriterion) {
            actions.add(SystemAction.get(CreateMonitorStoppingCriterionAction.class));
        }

        actions.add(getEditAction());
        // Null entries act as separators between the create and edit group, the enable and disable
        // pair, and paste and refresh.
        actions.add(null);
        actions.add(SystemAction.get(EnableAllSolverStoppingCriteriaAction.class));
        actions.add(SystemAction.get(DisableAllSolverStoppingCriteriaAction.class));
        actions.add(null);
        actions.add(SystemAction.get(PasteAction.class));
        actions.add(SystemAction.get(RefreshAction.class));

        return actions.toArray(new SystemAction[0]);
    }

    /**
     * Label of the duplicate paste option. The annotation carries its default text.
     */
    @StarField(value = "Duplicate Monitor")
    private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");

    /**
     * A PasteType that duplicates a monitor iteration stopping criterion.
     */
    private class MonitorIterationStoppingCriterionPasteType extends PasteType {
        /**
         * The copied criterion, whose class and properties seed the duplicate.
         */
        private MonitorIterationStoppingCriterion _pastable;

        public MonitorIterationStoppingCriterionPasteType(MonitorIterationStoppingCriterion pastable) {
            _pastable = pastable;
        }

        @Override
        public String getName() {
            return COPY_LABEL;
        }

        @Override
        public Transferable paste() throws IOException {
            // The display name comes from the manager's copy formatting of the source criterion.
            String name = getSolverStoppingCriterionManager().formatDisplayNameForCopy(_pastable);

            final MonitorIterationStoppingCriterion newObject =
                    getSolverStoppingCriterionManager().createSolverStoppingCriterion(_pastable.getClass(), name);

            // A null result means no criterion was created, so nothing is copied or selected.
            if (newObject != null) {
                newObject.copyProperties(_pastable);
                // Selecting and expanding the new node is queued with EdtUtils.invokeLater instead
                // of being done inline, so it runs after paste() has returned.
                EdtUtils.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        getSimulationView().selectAndExpandNode(getChildrenNodes().getNode(newObject));
                    }
                });
            }

            // Returning null leaves the clipboard unchanged after the paste.
            return null;
        }
    }

    @Override
    protected void createPasteTypes(Transferable transferable,
                                    List<PasteType> pasteTypes) {
        // Superclass paste types come first, so the duplicate option is appended after them.
        super.createPasteTypes(transferable, pasteTypes);
        try {
            if (transferable.isDataFlavorSupported(MonitorIterationStoppingCriterionNode.MONITOR_ITERATION_STOPPING_CRITERION_FLAVOR)) {
                MonitorIterationStoppingCriterion c = (MonitorIterationStoppingCriterion)
                        transferable.getTransferData(MonitorIterationStoppingCriterionNode.MONITOR_ITERATION_STOPPING_CRITERION_FLAVOR);
                // Only a criterion that is still connected is offered. A null or disconnected
                // transfer adds no paste type.
                if (c != null && c.isConnected()) {
                    pasteTypes.add(new MonitorIterationStoppingCriterionPasteType(c));
                }
            }
        } catch (Exception ex) {
        }
    }
}
