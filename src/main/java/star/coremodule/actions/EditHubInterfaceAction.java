/*
 * Opens a non-modal editor for the hub interfaces of the selected hub interface boundaries. Each
 * boundary's interface is mapped to its node under the simulation process node. The collected
 * nodes go into one outline editor panel with only a Close button, centered on the main window.
 */
package star.coremodule.actions;

import java.awt.Dialog;
import java.util.Collection;
import java.util.HashSet;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.nodes.Node;
import org.openide.windows.WindowManager;

import star.common.HubInterface;
import star.common.HubInterfaceBoundary;
import star.common.ui.SimulationProcessNode;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.BasicDialog;
import star.coremodule.ui.outlineeditor.StarOutlineNodeEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="Edit Interface...")
public class EditHubInterfaceAction extends SimulationAction
{
    @StarField("Edit Interface")
    private static final String TITLE = Localizer.getField("TITLE");

    /**
     * Execute the action
     */
    @Override
    public void performAction()
    {
        Collection<HubInterfaceBoundary> hibs = lookupObjects(HubInterfaceBoundary.class);
        // With no hub interface boundary in the selection, nothing opens.
        if (hibs.size() == 0) {
            return;
        }
        SimulationProcessNode spn = getSimulationProcessObject().getSimulationProcessNode();
        // Because this is a set, boundaries that share one interface contribute a single node
        // whenever getNode returns the same node for that interface.
        HashSet<Node> nodes = new HashSet<Node>();
        for (HubInterfaceBoundary hib : hibs) {
            HubInterface hi = hib.getInterface();
            nodes.add(StarBeanNode.getNode(spn, hi));
        }  // closes loop over entities

        if (nodes.size() == 0) {
            return;
        }
        StarOutlineNodeEditorPanel customizer = new StarOutlineNodeEditorPanel(nodes.toArray(new Node[nodes.size()]));
        // The false argument makes the dialog non-modal, so performAction returns while it is
        // still open and the main window stays usable.
        DialogDescriptor d = new DialogDescriptor(customizer, TITLE, false, null);
        d.setOptions(new Object[] {BasicDialog.LBL_CLOSE});
        Dialog dlg = DialogDisplayer.getDefault().createDialog(d);
        dlg.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        dlg.setVisible(true);
    }  // closes performAction

    /**
     * Locate the appropriate icon resource for the action
     */
    protected String iconResource()
    {
        // Resource path of the icon shown for this action.
        return "star/coremodule/actions/icons/view.gif";
    }
}  // closes class
