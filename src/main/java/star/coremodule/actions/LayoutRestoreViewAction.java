/*
 * Restores the container's maximized pane to the normal layout. The restore runs asynchronously
 * through LayoutPaneAction, and only when the constructor's pane is not null.
 */
package star.coremodule.actions;

import star.common.ui.LayoutViewContainer;
import star.locale.annotation.StarAction;
import star.vis.LayoutPane;

/**
 * Action that restores a maximized {@link LayoutPane}.
 *
 */
@StarAction(display = "Restore View")
public class LayoutRestoreViewAction extends LayoutPaneAction {

    private LayoutViewContainer layoutViewContainer;

    public LayoutRestoreViewAction(LayoutViewContainer layoutViewContainer, LayoutPane layoutPane) {
        super(layoutPane);
        this.layoutViewContainer = layoutViewContainer;
    }

    @Override
    protected void doAction(LayoutPane pane) {
        // The pane argument is not used; the container restores whichever view it has maximized.
        layoutViewContainer.restoreView();
    }

}
