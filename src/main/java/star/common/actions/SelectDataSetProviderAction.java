/*
 * Selects, in the simulation's object tree, the input data providers of the looked-up data sets. A
 * PartGroup provider is expanded into its member objects. setEnabled and performAction both work
 * from the same provider stream, and the node selection runs on the event thread.
 */
package star.common.actions;

import java.util.Objects;
import java.util.stream.Stream;

import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.common.PartGroup;
import star.common.graph.DataSet;
import star.common.ui.RootProcessNode;
import star.coremodule.RootProcessObject;
import star.coremodule.actions.RootAction;
import star.coremodule.ui.RootObjectView;
import star.coremodule.ui.SingleView;
import star.locale.annotation.StarAction;
import star.vis.EdtUtils;

@StarAction(display = "Select Input", hint = "Select the input data provider")
public class SelectDataSetProviderAction extends RootAction {

    @Override
    public void setEnabled(boolean v) {
        boolean enable = false;
        RootProcessObject rpo = getRootProcessObject();
        if (rpo != null) {
            RootProcessNode rpn = rpo.getRootProcessNode();
            if (rpn != null) {
                SingleView singleView = SingleView.getInstance(rpn.getRootProcessObject());
                // Enabled only when there is no SingleView or it has no selected element, and when
                // at least one data set has a non-null provider. A missing process object or
                // process node leaves the action disabled.
                enable = singleView == null || !singleView.isSelectedElement();
                enable &= lookupObjects(DataSet.class).stream()
                    .flatMap(SelectDataSetProviderAction::getProviders)
                    .anyMatch(Objects::nonNull);
            }
        }
        // Combined with v, so a disable request always wins.
        super.setEnabled(enable && v);
    }

    @Override
    public void performAction() {
        RootProcessObject rpo = getRootProcessObject();
        if (rpo != null) {
            RootProcessNode rpn = rpo.getRootProcessNode();
            if (rpn != null) {
                //select the child nodes
                Node[] nodes = lookupObjects(DataSet.class).stream()
                    .flatMap(ds -> getProviderNodes(rpn, ds))
                    .filter(Objects::nonNull)
                    .toArray(Node[]::new);
                selectNodes(rpn, nodes);
            }
        }
    }

    /**
     * A PartGroup returns its members; any other provider, null included, becomes a single-element
     * stream, which callers filter for nulls.
     */
    private static Stream<ClientServerObject> getProviders(DataSet ds) {
        ClientServerObject provider = ds.getDataProvider();
        if (provider instanceof PartGroup) {
            return ((PartGroup) provider).getObjects().stream().map(ClientServerObject.class::cast);
        }
        return Stream.of(provider);
    }

    private static Stream<Node> getProviderNodes(RootProcessNode rpn, DataSet ds) {
        return getProviders(ds).map(cso -> getAssociatedNode(rpn, cso));
    }

    private static Node getAssociatedNode(RootProcessNode rpn, ClientServerObject cso) {
        RootObjectView rootView = rpn.getRootObjectView();
        Node node = null;
        if (rootView != null && cso != null) {
            node = rootView.lookupNode(cso);
        }
        return node;
    }

    private static void selectNodes(RootProcessNode rpn, Node... nodes) {
        RootObjectView rootView = rpn.getRootObjectView();
        // Without a root object view, nothing is selected.
        if (rootView != null) {
            EdtUtils.invoke(() -> rootView.selectNodes(nodes));
        }
    }
}
