/*
 * Presents a proxy Phase as a leaf node in the model selector tree, taking copy and paste
 * behaviour from the node of the original object. Clipboard copy, paste types and the Paste menu
 * entry all depend on that original node being a PhaseNode. Otherwise copy yields null and no
 * paste types are offered.
 */
package star.modelselector.ui;

import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.swing.Action;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.PasteType;

import star.common.Phase;
import star.common.ui.PhaseNode;
import star.coremodule.StarBeanNode;
import star.coremodule.actions.RenameObjectAction;
import star.modelselector.actions.SelectInSimulationAction;

/**
 * {@link ContinuumProxyNode} for proxy {@link Phase} objects
 */
class PhaseProxyNode extends ContinuumProxyNode {

    PhaseProxyNode(final Phase phase) throws IntrospectionException {
        super(phase, false);
    }

    @Override
    public Action[] getActions(final boolean isContext) {
        // Paste is listed only when the original node exists, is a PhaseNode and reports
        // supportsPaste; the Optional chain turns a null original node into false rather than
        // failing.
        final boolean shouldIncludePaste = Optional.ofNullable(getOriginalNode())
                .filter(PhaseNode.class::isInstance)
                .map(PhaseNode.class::cast)
                .filter(PhaseNode::supportsPaste)
                .isPresent();
        final var actions = new ArrayList<Action>();
        actions.add(SystemAction.get(CopyAction.class));
        if (shouldIncludePaste) {
            actions.add(SystemAction.get(PasteAction.class));
        }
        actions.add(SystemAction.get(DeleteAction.class));
        actions.add(SystemAction.get(RenameObjectAction.class));
        // A null entry is drawn as a separator in the context menu, splitting the edit actions
        // from the selection action.
        actions.add(null);
        actions.add(SystemAction.get(SelectInSimulationAction.class));
        return actions.toArray(SystemAction[]::new);
    }

    @Override
    protected synchronized Collection<? extends Object> getChildrenKeys() {
        // No child keys, so the node always shows as a leaf.
        return Collections.emptySet();
    }

    @Override
    public Transferable clipboardCopy() throws IOException {
        // Stays null when the original node is not a PhaseNode, so nothing is placed on the
        // clipboard through this node.
        Transferable trnsf = null;
        final StarBeanNode origNode = this.getOriginalNode();
        if (origNode instanceof PhaseNode) {
            trnsf = ((PhaseNode) origNode).clipboardCopy();
        }
        return trnsf;
    }

    @Override
    protected void createPasteTypes(final Transferable trnsf, final List<PasteType> types) {
        final StarBeanNode originalNode = this.getOriginalNode();
        if (originalNode instanceof PhaseNode) {
            types.addAll(Arrays.asList(originalNode.getPasteTypes(trnsf)));
        }
    }
}
