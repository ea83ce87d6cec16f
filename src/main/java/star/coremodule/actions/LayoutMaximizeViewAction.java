/*
 * Maximizes one layout pane inside the container passed to the constructor. LayoutPaneAction calls
 * doAction asynchronously with the constructor's pane, and skips the call when that pane is null.
 */
package star.coremodule.actions;

import star.common.ui.LayoutViewContainer;
import star.locale.annotation.StarAction;
import star.vis.LayoutPane;

/**
 * Action that maximizes a {@link LayoutPane} within its {@link LayoutViewContainer}.
 *
 */
@StarAction(display = "Maximize View")
public class LayoutMaximizeViewAction extends LayoutPaneAction {

    private LayoutViewContainer layoutViewContainer;

    public LayoutMaximizeViewAction(LayoutViewContainer layoutViewContainer, LayoutPane layoutPane) {
        super(layoutPane);
        this.layoutViewContainer = layoutViewContainer;
    }

    @Override
    protected void doAction(LayoutPane pane) {
        layoutViewContainer.maximizeView(pane);
    }

}
