/*
 * Shows a SimulationSummary as an auto-expanding tree node that can be renamed, copied, pasted
 * into and deleted. Its children come from the summary's children and child elements manager.
 * clipboardCopy adds the summary under a flavor of its own, which SimulationSummaryManagerNode
 * reads through getDataFlavor to offer a paste that copies the summary. Deleting the node destroys
 * the summary itself.
 */
package star.summary.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.common.Selectable;
import star.coremodule.actions.ActiveSimulationAction;
import star.coremodule.actions.RenameObjectAction;
import star.locale.annotation.StarAction;
import star.summary.ClientServerObjectList;
import star.summary.SimulationSummary;
import star.summary.SimulationSummaryManager;
import star.summary.SummaryElementManager;
import star.summary.SummaryUtilities;

/**
 * Node class used to represent a simulation summary object in the GUI.
 */
@Internal
public class SimulationSummaryNode extends SummaryElementNode implements Selectable {

    /**
     * One flavor is shared by copy here and paste in the manager node; both sides must use
     * getDataFlavor for the summary to be found on the clipboard.
     */
    private static final DataFlavor SIMULATION_SUMMARY_DATA_FLAVOR = new DataFlavor(SimulationSummary.class, "Simulation Summary");

    /**
     * Creates a new instance of SimulationSummaryNode.
     *
     * @param summary the summary
     * @throws IntrospectionException if the node fails to initialize
     */
    public SimulationSummaryNode(SimulationSummary summary) throws IntrospectionException {
        super(summary);
        // Children are built once the superclass has bound the summary, since getChildrenKeys
        // reads it back through getBean.
        updateChildrenNodes();
    }

    @Internal
    @Override
    public SummaryElementManager getChildElementsManager() {
        return getSimulationSummary().getChildElementsManager();
    }

    @Internal
    public static DataFlavor getDataFlavor() {
        return SIMULATION_SUMMARY_DATA_FLAVOR;
    }

    protected SimulationSummary getSimulationSummary() {
        return (SimulationSummary) getBean();
    }

    @Override
    public boolean canRename() {
        return true;
    }

    @Override
    public boolean canCopy() {
        return true;
    }

    @Override
    public boolean canPaste(ClientServerObject cso) {
        // Summaries and their manager are refused here even when the superclass allows them, so a
        // whole summary cannot be pasted inside another summary; the manager node accepts those.
        boolean allowed = super.canPaste(cso) && !(cso instanceof SimulationSummaryManager) && !(cso instanceof SimulationSummary);
        return allowed;
    }

    @Override
    public Transferable clipboardCopy() throws IOException {
        // Keeps every flavor the superclass offers and adds the summary flavor on top.
        ExTransferable et = ExTransferable.create(super.clipboardCopy());

        et.put(new ExTransferable.Single(SIMULATION_SUMMARY_DATA_FLAVOR) {
            @Override
            protected Object getData() {
                // The element is fetched only when a paste asks for the data, not at copy time.
                return getSummaryElement();
            }
        });

        return et;
    }

    @Override
    public boolean autoExpand() {
        return true;
    }

    @Override
    public boolean canDestroy() {
        return true;
    }

    @Override
    public void destroy() throws IOException {
        // Destroys the summary itself, unlike the object summary node, which removes its summary
        // through the parent manager.
        getSimulationSummary().destroy();
    }

    @Override
    protected SystemAction[] createActions() {
        // Each null entry becomes a menu separator, splitting the menu into descendant selection,
        // output file creation and editing groups.
        List<SystemAction> actions = new ArrayList<SystemAction>();

        actions.add(SystemAction.get(SelectDescendantsAction.class));
        actions.add(null);
        actions.add(SystemAction.get(GenerateSummaryOutputAction.class));
        actions.add(null);
        actions.add(SystemAction.get(CopyAction.class));
        actions.add(SystemAction.get(PasteAction.class));
        actions.add(SystemAction.get(DeleteAction.class));
        actions.add(SystemAction.get(RenameObjectAction.class));

        return actions.toArray(new SystemAction[actions.size()]);
    }

    @Override
    protected Collection<Object> getChildrenKeys() {
        return getSimulationSummary().getChildren();
    }

    /**
     * An {@link ActiveSimulationAction} subclass that opens the descendants selection dialog
     * for the selected simulation summary.
     */
    @StarAction(display = "Select Descendants...")
    public static class SelectDescendantsAction extends ActiveSimulationAction {

        /**
         * Creates a new instance of SelectDescendantsAction.
         */
        public SelectDescendantsAction() {
        }

        @Override
        public void performAction() {
            // Looks up the selected summary. The dialog is seeded with the descendants already
            // summarized and the selectable descendant keys of the summary's target.
            SimulationSummary summary = lookupObject(SimulationSummary.class);

            ClientServerObject target = summary.getTargetObject();
            ClientServerObjectList initialSelections = summary.listExistingDescendantTargets();
            List<String> availableTargets = SummaryUtilities.listSelectableDescendantKeys(target);

            DescendantsSelectionDialog.getInstance().showModify(summary, initialSelections, availableTargets);
        }

    }

}
