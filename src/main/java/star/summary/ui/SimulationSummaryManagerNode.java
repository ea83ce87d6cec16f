package star.summary.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

import org.openide.actions.PasteAction;
import org.openide.util.HelpCtx;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.NewType;
import org.openide.util.datatransfer.PasteType;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectManagerNode;
import star.coremodule.actions.NewObjectAction;
import star.locale.annotation.StarField;
import star.summary.SimulationSummary;
import star.summary.SimulationSummaryManager;
import star.vis.EdtUtils;

/**
 * Node class used to represent the simulation summary manager in the GUI.
 */
@Internal
public class SimulationSummaryManagerNode extends ClientServerObjectManagerNode {

    @StarField("Simulation Summary")
    private static final String SIMULATION_SUMMARY = "Summary";
    /**
     * Private to the manager node, unlike the flavor that SimulationSummaryNode publishes for
     * copied summaries.
     */
    private static final DataFlavor SUMMARY_MANAGER_DATA_FLAVOR = new DataFlavor(SimulationSummaryManager.class, "SimulationSummaries");
    private static final Logger MESSAGE_LOGGER = Logger.getLogger(ClientServerObjectManagerNode.class.getName());

    /**
     * Creates a new instance of SimulationSummaryManagerNode.
     *
     * @param mngr the simulation summary manager
     * @throws IntrospectionException if the node fails to initialize
     */
    public SimulationSummaryManagerNode(SimulationSummaryManager mngr) throws IntrospectionException {
        super(mngr);
    }

    /**
     * Getter for the associated simulation summary manager instance.
     *
     * @return the simulation summary manager
     */
    public SimulationSummaryManager getSimulationSummaryManager() {
        return (SimulationSummaryManager) getBean();
    }

    @Override
    public Action[] getActions(boolean context) {
        List<SystemAction> lstActions = new ArrayList<SystemAction>();

        lstActions.add(SystemAction.get(NewObjectAction.class));
        // A null entry in the action list shows as a separator between New and Paste.
        lstActions.add(null);
        lstActions.add(SystemAction.get(PasteAction.class));

        int numItems = lstActions.size();
        Action[] actions = new Action[numItems];
        lstActions.toArray(actions);

        return actions;
    }

    @Override
    public NewType[] getNewTypes() {
        NewType[] types = {new SimulationSummaryType()};

        return types;
    }

    @Internal
    protected static DataFlavor getDataFlavor() {
        return SUMMARY_MANAGER_DATA_FLAVOR;
    }

    /**
     * Check to see whether a specific object is allowed
     * to be pasted into the manager node.  This criteria
     * allows the cut/paste of Summary instances.
     *
     * @param cso the client server object
     * @return true if the object can be pasted
     */
    @Override
    public boolean canPaste(ClientServerObject cso) {
        boolean allowed = false;

        SimulationSummaryManager manager = getSimulationSummaryManager();
        // A null object, or a missing manager, gives false. Otherwise both ends must be connected
        // and come from the same root object.
        if (manager != null && cso != null) {
            allowed = cso.isConnected() && manager.isConnected();
            allowed = allowed && cso.isFromSameRootObject(manager);
        }

        return allowed;
    }

    @Override
    protected void createPasteTypes(Transferable trnsf, List<PasteType> types) {
        try {
            // Only transfers that carry the SimulationSummaryNode flavor offer a paste type here.
            DataFlavor flavor = SimulationSummaryNode.getDataFlavor();
            if (trnsf.isDataFlavorSupported(flavor)) {
                SimulationSummary summary = (SimulationSummary) trnsf.getTransferData(flavor);
                if (canPaste(summary)) {
                    types.add(new SimulationSummaryPasteType(summary));
                }
            }
        } catch (UnsupportedFlavorException | IOException e) {
            // A failed transfer is logged at INFO level and simply adds no paste type.
            MESSAGE_LOGGER.log(Level.INFO, e.getLocalizedMessage(), e);
        }
    }

    private class SimulationSummaryType extends NewType {

        @Override
        public String getName() {
            return SIMULATION_SUMMARY;
        }

        @Override
        public HelpCtx getHelpCtx() {
            return new HelpCtx("NewSimulationSummary");
        }

        /**
         * Runs asynchronously. Once the new summary is supplied, its node is selected and
         * expanded.
         */
        @Override
        public void create() throws IOException {
            // Creates the summary asynchronously, then selects its node.
            EdtUtils.supplyAsync(getSimulationSummaryManager()::createSimulationSummary, SimulationSummaryManagerNode.this::selectAndExpandNodeFor);
        }
    }

    private class SimulationSummaryPasteType extends PasteType {

        private final SimulationSummary _sourceSummary;

        public SimulationSummaryPasteType(SimulationSummary summary) {
            _sourceSummary = summary;
        }

        @Override
        public Transferable paste() throws IOException {
            SimulationSummaryManager manager = getSimulationSummaryManager();
            // A summary from a different server is silently not copied.
            if (manager.getServer() == _sourceSummary.getServer()) {
                // Copies the summary asynchronously, then selects the copy's node.
                EdtUtils.supplyAsync(() -> manager.copySimulationSummary(_sourceSummary), SimulationSummaryManagerNode.this::selectAndExpandNodeFor);
            }

            // Returning null leaves the clipboard as it was, so the same summary can be pasted
            // again.
            return null;
        }
    }
}
