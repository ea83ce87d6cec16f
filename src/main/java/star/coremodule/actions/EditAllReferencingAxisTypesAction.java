/*
 * Opens the editor on the plot axis variable setters that reference the selected axes. It collects
 * all references of each selected Axis and keeps those that are PlotAxisVariableSetter. Each one
 * is then mapped to its node under the root process node, and references with no node are dropped.
 * Enabling and running each rebuild this stream, since a Stream can be consumed only once.
 */
package star.coremodule.actions;

import java.util.Collection;
import java.util.Objects;
import java.util.stream.Stream;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoGui;
import star.common.Axis;
import star.common.PlotAxisVariableSetter;
import star.common.ui.RootProcessNode;
import star.coremodule.StarBeanNode;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display = "Edit referencing axis types...", hint = "Edit all referencing axis types")
public class EditAllReferencingAxisTypesAction extends RootCustomizeAction {

    @StarField("No references found")
    private static final String INFOBOX_TITLE = Localizer.getField("INFOBOX_TITLE");
    @StarField("There are no referencing axis types.")
    private static final String NO_REFERENCES = Localizer.getField("NO_REFERENCES");

    private Stream<StarBeanNode> findReferencingAxisTypeNodes() {

        final Collection<Axis> axes = lookupObjects(Axis.class);

        final Stream<ClientServerObject> references = axes.stream()
                .flatMap( axis -> axis.getAllReferences().stream())
                .filter(PlotAxisVariableSetter.class::isInstance);

        return hasNodes(getRootProcessObject().getRootProcessNode(), references);
    }

    private Stream<StarBeanNode> hasNodes(final RootProcessNode rootNode, final Stream<ClientServerObject> csos) {
        // References with no node in the tree are dropped, so they neither enable the action nor
        // reach the editor.
        return csos.map(cso -> StarBeanNode.getNode(rootNode, cso))
                .filter(Objects::nonNull);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // When enabled is false, the && skips the search entirely. Otherwise findAny stops at the
        // first node found.
        super.setEnabled(enabled && findReferencingAxisTypeNodes().findAny().isPresent());
    }

    @Override
    public void performAction() {
        final Node[] nodes = findReferencingAxisTypeNodes().toArray(Node[]::new);
        // The selection can change between enabling and running, so an empty result is still
        // reported to the user here.
        if (nodes.length == 0) {
            NeoGui.showMessageDialog(INFOBOX_TITLE, NO_REFERENCES, null);

            return;
        }

        showEditor(nodes);
    }

}
