/*
 * Delete action for the reference dependency view. It is enabled only when the view's selected
 * reference node has an underlying reference and can be destroyed. Running it asks the user to
 * confirm, with wording that differs for leaf and non-leaf nodes. It then gathers the node and all
 * its descendants, reverses the list so descendants come before their ancestors, and hands the
 * list to the active view description for deletion.
 */
package star.common.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

import org.netbeans.core.spi.multiview.MultiViewDescription;
import org.openide.nodes.Node;

import star.base.neo.NeoGui;
import star.coremodule.actions.ActiveRootAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display = "Delete")
public class DeleteAllReferencesAction extends ActiveRootAction {

    @StarField("Delete %1$s and all its dependencies?")
    private static final String DELETE_NON_LEAF = Localizer.getField("DELETE_NON_LEAF");
    
    @StarField("Delete %1$s?")
    private static final String DELETE_LEAF = Localizer.getField("DELETE_LEAF");
    
    @StarField("Delete")
    private static final String DELETE_TITLE = Localizer.getField("DELETE_TITLE");
    
    /**
     * Last computed enablement; it is returned unchanged while a different view is active.
     */
    private boolean enabled;

    @Override
    public void setEnabled(boolean b) {
        // The argument is not used; the state is recomputed from the current selection.
        super.setEnabled(getEnabled());
    }

    @Override
    public boolean isEnabled() {
        return getEnabled();
    }

    private boolean getEnabled() {
        MultiViewDescription currentViewDesc = getRootProcessObject().getRootProcessNode().getActiveMultiViewDescription();
        if (currentViewDesc instanceof ReferenceDependencyMultiviewDesc) {
            ReferenceDependencyView currentView = ((ReferenceDependencyMultiviewDesc) currentViewDesc).getReferenceDependencyView();
            ReferenceItemNode node = currentView.getSelectedReferenceNode();
            enabled = node != null && node.getReferenceNode() != null && node.canDestroy();
        }
        return enabled;
    }

    /**
     * Depth-first pre-order, so a parent is added before its children. Every child must be a
     * ReferenceItemNode, or the cast throws.
     */
    protected void collectReferences(List<ReferenceItemNode> toDeleteList, ReferenceItemNode parentNode) {
        toDeleteList.add(parentNode);
        for (Node n : parentNode.getChildren().getNodes(true)) {
            collectReferences(toDeleteList, (ReferenceItemNode) n);
        }
    }

    @Override
    public void performAction() {
        ReferenceItemNode node = lookupObject(ReferenceItemNode.class);
        if (node != null) {
            performAction(node);
        }
    }

    /**
     * Entry point for callers that already hold the node; it shows the same confirmation as the
     * lookup-based performAction.
     */
    public void deleteAllActionPerformed(ReferenceItemNode node) {
        performAction(node);
    }
    
    private void performAction(ReferenceItemNode node) {
        // Query user for confirmation
        String deleteThis;
        if (node.isLeaf()) {
            deleteThis = String.format(DELETE_LEAF, node.getDisplayName());
        } else {
            deleteThis = String.format(DELETE_NON_LEAF, node.getDisplayName());
        }
        if (JOptionPane.showConfirmDialog(NeoGui.getTopComponent(), deleteThis, DELETE_TITLE, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        // Aggregate references to delete
        List<ReferenceItemNode> toDeleteList = new ArrayList<>();
        collectReferences(toDeleteList, node);
        // Reversing puts descendants before their ancestors. Example: A with children B (which has
        // child C) and D collects A, B, C, D and deletes them in the order D, C, B, A.
        Collections.reverse(toDeleteList);

        // Delete
        MultiViewDescription currentView = getRootProcessObject().getRootProcessNode().getActiveMultiViewDescription();

        if (toDeleteList == null || toDeleteList.isEmpty()) {
            return;
        }
        // Nothing is deleted if the active view is no longer a reference dependency view once the
        // user has confirmed.
        if (currentView instanceof ReferenceDependencyMultiviewDesc) {
            ((ReferenceDependencyMultiviewDesc) currentView).deleteNodes(toDeleteList);
        }
    }
}
