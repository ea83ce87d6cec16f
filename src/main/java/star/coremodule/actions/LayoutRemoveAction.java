/*
 * Removes a layout pane from its parent. The removal runs asynchronously through LayoutPaneAction,
 * and only when the pane is not null.
 */
package star.coremodule.actions;

import star.base.neo.ClientServerObjectManager;
import star.locale.annotation.StarAction;
import star.vis.LayoutPane;

/**
 * Action to remove the specified pane.
 *
 */
@StarAction(display = "Remove")
public class LayoutRemoveAction extends LayoutPaneAction {

    public LayoutRemoveAction(LayoutPane layoutNode) {
        super(layoutNode);
    }

    public void doAction(LayoutPane pane) {
        // The pane is removed only when its parent is a ClientServerObjectManager; for any other
        // parent, nothing happens.
        if (pane.getParent() instanceof ClientServerObjectManager) {
            ClientServerObjectManager<LayoutPane> parent = (ClientServerObjectManager<LayoutPane>) pane.getParent();

            // remove this pane from its parent
            parent.remove(pane);
        }
    }
}
